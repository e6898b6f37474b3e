/*
 * Starts the app under the tabbar, grid, launcher and table root controllers and checks each home
 * against the component titles named in componentsOrder. start sets the root controller on
 * StandInServer before AppHost.start, so the choice must precede the app's start. titles resolves
 * each order name to its Component through TLUtility.getValueOf and gives the expected list for
 * every layout. assertPages slices that list into pages for the paged homes, while the tabbar and
 * table tests read bar buttons and list rows directly. AppHost.next returns the activity that a
 * tap started.
 */
package com.dalbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.adapter.item.GridbarItem;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.AlbumContainerActivity;
import com.dalbelio.component.BoardContainerActivity;
import com.dalbelio.component.GridbarActivity;
import com.dalbelio.component.GuestBookActivity;
import com.dalbelio.component.InfoActivity;
import com.dalbelio.component.LauncherActivity;
import com.dalbelio.component.LinkActivity;
import com.dalbelio.component.MoreContainerActivity;
import com.dalbelio.component.TabbarActivity;
import com.dalbelio.component.TableActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.MisterparkConfiguration.Components.Component;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLBlackIconButton;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The home screens (jobs 3): each root controller the configuration can name opens from the start,
 * shows the components of componentsOrder, and a tap opens the component's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends StandInTest {

	static Activity start(String root) throws Exception {
		StandInServer.setRootController(root);
		return AppHost.start();
	}

	/** The titles of the components in the configured order. */
	static List<String> titles() {
		MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
		List<String> titles = new ArrayList<String>();
		for (String name : configuration.componentsOrder) {
			titles.add(((Component) TLUtility.getValueOf(configuration.components, name)).title);
		}
		return titles;
	}

	/** Each page of a grid or launcher home shows the next perPage components. */
	static void assertPages(Activity home, int perPage) {
		// The first child of gridbar_holder holds one child view per page.
		ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.gridbar_holder)).getChildAt(0);
		List<String> all = titles();
		// The page count is the ceiling of titles over perPage, done in integer arithmetic. For
		// example, 13 titles at 12 a page give (13 + 11) / 12 = 2 pages.
		assertEquals((all.size() + perPage - 1) / perPage, pages.getChildCount());
		for (int p = 0; p < pages.getChildCount(); p++) {
			List<String> texts = AppHost.texts(pages.getChildAt(p));
			// Page p must contain titles p*perPage up to the smaller of the list size and
			// (p+1)*perPage, so the last page may be short. containsAll allows badges and other
			// texts beside the titles.
			assertTrue(texts.toString(), texts.containsAll(all.subList(p * perPage, Math.min(all.size(), (p + 1) * perPage))));
		}
	}

	@Test
	public void tabbarShowsFourTabsAndMoreListsAndOpensTheRest() throws Exception {
		Activity home = start("tabbar");
		assertEquals(TabbarActivity.class, home.getClass());
		LinearLayout bar = home.findViewById(R.id.tabbar_bottom_bar);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			urls.add(((TLBlackIconButton) bar.getChildAt(i)).getUrl());
		}
		// The bar holds four component buttons and a fifth "more" button, each identified by its
		// URL.
		assertEquals(Arrays.asList("board", "album", "coupon", "catalog", "more"), urls);

		bar.getChildAt(1).performClick();
		assertEquals(AlbumContainerActivity.class, AppHost.next(home).getClass());

		bar.getChildAt(4).performClick();
		Activity more = AppHost.next(home);
		assertEquals(MoreContainerActivity.class, more.getClass());
		TLListLayout list = more.findViewById(R.id.listview);
		TLListView rows = list.getListView();
		List<String> rest = new ArrayList<String>();
		for (int i = 0; i < rows.getTLBaseAdapter().getCount(); i++) {
			rest.addAll(AppHost.texts(rows, i));
		}
		List<String> all = titles();
		// The more list must show every title after the first four, in order, taking one row's
		// texts at a time. Its first row opens the guest book.
		assertEquals(all.subList(4, all.size()), rest);
		rows.performItemClick(null, 0, 0);
		assertEquals(GuestBookActivity.class, AppHost.next(more).getClass());
	}

	@Test
	public void gridShowsEveryComponentOnPagesAndOpensOne() throws Exception {
		Activity home = start("grid");
		assertEquals(GridbarActivity.class, home.getClass());
		assertPages(home, 4 * 3);
		AppHost.tap(home.getWindow().getDecorView(), "Links");
		assertEquals(LinkActivity.class, AppHost.next(home).getClass());
	}

	@Test
	public void aGridBarOfFourColumnsWithGapsFitsTheScreenWidth() throws Exception {
		Activity home = start("grid");
		View bar = new GridbarItem(home, 4, 1, 10).getView();
		ViewGroup line = (ViewGroup) ((ViewGroup) bar.findViewById(R.id.row_grid_bar)).getChildAt(0);
		int used = 0;
		for (int i = 0; i < line.getChildCount(); i++) {
			LinearLayout.LayoutParams cell = (LinearLayout.LayoutParams) line.getChildAt(i).getLayoutParams();
			used += cell.leftMargin + cell.width + cell.rightMargin;
		}
		int screen = home.getWindowManager().getDefaultDisplay().getWidth();
		// The lower bound of screen - 4 allows up to 3 pixels to be lost to integer rounding when
		// the width is split among the cells.
		assertTrue(used + " of " + screen, used <= screen && used > screen - 4);
	}

	@Test
	public void launcherShowsNineIconsAPageAndOpensOne() throws Exception {
		Activity home = start("launcher");
		assertEquals(LauncherActivity.class, home.getClass());
		// Launcher pages hold 3 by 3 icons. The Photos badge count is read with BadgeTest.cell.
		assertPages(home, 3 * 3);
		assertEquals(Arrays.asList("Photos", "1"), BadgeTest.cell(home.getWindow().getDecorView(), "Photos"));
		AppHost.tap(home.getWindow().getDecorView(), "News");
		assertEquals(BoardContainerActivity.class, AppHost.next(home).getClass());
	}

	@Test
	public void tableShowsARowPerComponentAndOpensOne() throws Exception {
		Activity home = start("table");
		assertEquals(TableActivity.class, home.getClass());
		TLListView list = home.findViewById(R.id.listview);
		assertEquals(titles().size(), list.getData().size());
		// Row 0 is the News component with a badge of 2. Removing item 13 of the board component
		// through BadgeManager must drop it to 1 in the same row.
		assertTrue(AppHost.texts(list, 0).containsAll(Arrays.asList("News", "2")));
		BadgeManager.getInstance(home).removeComponentItemId("board", 13);
		assertTrue(AppHost.texts(list, 0).containsAll(Arrays.asList("News", "1")));
		// The info row's position equals its index in componentsOrder, because the table has one
		// row per component in that order.
		int info = Arrays.asList(MisterparkConfiguration.getInstance().componentsOrder).indexOf("info");
		list.performItemClick(null, info, info);
		assertEquals(InfoActivity.class, AppHost.next(home).getClass());
	}
}
