package com.dalbelio.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The badges of the home icons (job 27): the badge feed's counts show on the grid, and opening a new
 * item lowers its component's count there.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
		StandInServer.setRootController("grid");
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.setRootController(null);
		StandInServer.stop();
	}

	/** The screens of earlier tests are never destroyed: they stop observing the badges here. */
	@Before
	public void dropOldScreens() {
		BadgeManager.getInstance(RuntimeEnvironment.getApplication()).deleteObservers();
	}

	/** The texts of the grid cell whose title is the given one: the title and its badge. */
	static List<String> cell(View screen, String title) {
		View view = HomeScreensTest.find(screen, title);
		while (view.findViewById(R.id.badge) == null) {
			view = (View) view.getParent();
		}
		return AppHost.texts(view);
	}

	/** Clicks row i of a list as the list's adapter draws it. */
	static Activity open(Activity from, int i) throws Exception {
		TLListView list = ((TLListLayout) from.findViewById(R.id.listview)).getListView();
		list.performItemClick(list.getTLBaseAdapter().getView(i, null, list), i, i);
		return AppHost.next(from);
	}

	@Test
	public void homeBadgeShowsAndGoesDownWhenItsItemIsOpened() throws Exception {
		Activity home = AppHost.start();
		final View screen = home.getWindow().getDecorView();
		assertEquals(Arrays.asList("News", "2"), cell(screen, "News"));

		HomeScreensTest.tap(screen, "News");
		Activity posts = open(AppHost.next(home), 0);
		assertEquals(BoardItemActivity.class, open(posts, 0).getClass());
		AppHost.runUntil(() -> cell(screen, "News").equals(Arrays.asList("News", "1")));
	}
}
