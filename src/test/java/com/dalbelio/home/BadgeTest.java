package com.dalbelio.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.component.BoardItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The badges of the home icons (job 27): the badge feed's counts show on the grid, and opening a new
 * item lowers its component's count there.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest extends StandInTest {

	/** This class's tests run on the grid home. */
	@Before
	public void gridHome() {
		// The root controller is read on start, so it is set before each test.
		StandInServer.setRootController("grid");
	}

	/** The texts of the grid cell whose title is the given one: the title and its badge. */
	static List<String> cell(View screen, String title) {
		View view = AppHost.find(screen, title);
		// Walks up from the title's view to the first ancestor that holds a badge; that ancestor
		// is the whole cell.
		while (view.findViewById(R.id.badge) == null) {
			view = (View) view.getParent();
		}
		return AppHost.texts(view);
	}

	@Test
	public void homeBadgeShowsAndGoesDownWhenItsItemIsOpened() throws Exception {
		Activity home = AppHost.start();
		final View screen = home.getWindow().getDecorView();
		assertEquals(Arrays.asList("News", "2"), cell(screen, "News"));

		AppHost.tap(screen, "News");
		// Opens the first category, then its first post.
		Activity posts = AppHost.open(AppHost.next(home), 0);
		assertEquals(BoardItemActivity.class, AppHost.open(posts, 0).getClass());
		// The count drops from 2 to 1 some time after the item opens, so the helper waits instead
		// of checking once.
		AppHost.runUntil(() -> cell(screen, "News").equals(Arrays.asList("News", "1")));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void badgeTextTakesItsDimensionOnceOnADenseScreen() throws Exception {
		Activity home = AppHost.start();
		View cell = AppHost.find(home.getWindow().getDecorView(), "News");
		while (cell.findViewById(R.id.badge) == null) {
			cell = (View) cell.getParent();
		}
		TextView badge = cell.findViewById(R.id.badge);
		// The badge text must equal the dimension's pixel size. Scaling it a second time by the
		// xhdpi density would double it. The 0.5 allows for float rounding.
		assertEquals(home.getResources().getDimensionPixelSize(R.dimen.badge_text_size), badge.getTextSize(), 0.5f);
	}
}
