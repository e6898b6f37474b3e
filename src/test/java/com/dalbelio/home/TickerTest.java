package com.dalbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.app.TLHomeActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CatalogContainerActivity;
import com.dalbelio.component.CatalogItemWebActivity;
import com.dalbelio.component.DPCatalogActivity;
import com.dalbelio.views.SlideAnimateView;
import com.dalbelio.views.TLListLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.StandInServer;

/**
 * The news ticker of the tabbar home (job 4): it fills from the home feed, and a tap on a line opens
 * the entry's component at its category and item.
 */
@RunWith(RobolectricTestRunner.class)
public class TickerTest extends StandInTest {

	/** This class's test runs on the tabbar home. */
	@Before
	public void tabbarHome() {
		// The ticker is on the tabbar home only, so the root controller is set before start.
		StandInServer.setRootController("tabbar");
	}

	@Test
	public void tickerShowsTheHomeFeedAndATapOpensTheEntry() throws Exception {
		Activity home = AppHost.start();
		final SlideAnimateView ticker = home.findViewById(R.id.slide_animation);
		// The ticker fills once the home feed loads, so the test waits until it is visible and
		// shows the line.
		AppHost.runUntil(() -> ticker.getVisibility() == View.VISIBLE && AppHost.texts(ticker).contains("Try our cafe latte"));

		AppHost.tap(ticker, "Try our cafe latte");
		// The item screen is started before its container, so the first started intent is the
		// item's.
		Intent item = shadowOf(home).getNextStartedActivity();
		Intent container = shadowOf(home).getNextStartedActivity();
		assertEquals(CatalogContainerActivity.class.getName(), container.getComponent().getClassName());
		assertEquals(DPCatalogActivity.class.getName(), item.getComponent().getClassName());
		// The category and item IDs travel as strings. The move-to-item flag makes the list open
		// the product itself.
		assertEquals("5", item.getStringExtra(TLHomeActivity.TLEXTRA_CATEGORY_ID));
		assertEquals("42", item.getStringExtra(TLHomeActivity.TLEXTRA_ITEM_ID));
		assertTrue(item.getBooleanExtra(TLHomeActivity.TLEXTRA_MOVE_TO_ITEM, false));
		// The product list finds its category's feed, then opens the product.
		Activity products = AppHost.open(item);
		// The product list opens the product on its own because of the move-to-item flag.
		Activity product = AppHost.next(products);
		// Item 42 is in category 5's feed, which the list loaded.
		assertTrue(AppHost.ids(AppHost.list(products)).contains("42"));
		assertEquals(CatalogItemWebActivity.class, product.getClass());
		assertEquals("42", product.getIntent().getStringExtra("id"));

		// A board line opens its category's posts, then the post.
		AppHost.runUntil(() -> AppHost.texts(ticker).contains("Golden week hours"));
		// The ticker cycles through its lines, so the test waits for the board line to come round.
		AppHost.tap(ticker, "Golden week hours");
		Activity posts = AppHost.next(home);
		Activity post = AppHost.next(posts);
		// The posts list opened at the entry's category, and post 13 is in it.
		assertTrue(AppHost.ids(AppHost.list(posts)).contains("13"));
		assertEquals(BoardItemActivity.class, post.getClass());
		assertEquals("13", post.getIntent().getStringExtra("id"));
		// Back on that list: its category's title, and "more" adds the category's next posts.
		post.finish();
		// After the post closes, the list is still on the entry's category.
		TLListLayout list = AppHost.list(posts);
		// The list's title is the category name, not the component's.
		assertEquals("News", String.valueOf(posts.getTitle()));
		AppHost.moreButton(list).performClick();
		// "more" loads the next page later; 16 and 17 are the category's next posts.
		AppHost.runUntil(() -> AppHost.ids(list).containsAll(Arrays.asList("16", "17")));
	}
}
