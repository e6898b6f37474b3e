/*
 * Checks the board flow through the AppHost helpers: the launcher opens the board container, a
 * category tap opens its post list, a post tap opens the post page, and that page's comment button
 * starts the comment list. BadgeManager holds the badge state these screens share, so opening a
 * post changes the counts that the already-built category list shows. Paging is checked with the
 * list's more row and the action bar's first item. A bottom-feed request is checked through the
 * URLs the server received. openCategory is static so that CommentTest can reuse it.
 */
package com.dalbelio.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.request.BoardBottomFeedRequest;
import com.dalbelio.views.TLListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import greendroid.app.GDActivity;

/**
 * The board job: categories with badge counts, the posts of a category with paging and refresh, and a post
 * with its comment button.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest extends StandInTest {

	/** From the launcher to the board, then into the category at the given row. */
	static Activity openCategory(int row) throws Exception {
		// The inner open returns the board container, and the outer open taps the given row of its
		// list and returns the activity that tap starts.
		return AppHost.open(AppHost.open("board"), row);
	}

	@Test
	public void categoriesOpenTheirPostsAndAPostShowsItsHtmlAndCommentButton() throws Exception {
		Activity container = AppHost.open("board");
		TLListLayout categories = AppHost.list(container);
		// Categories keep feed order, and row 0 is category 3, the one the badge checks below use.
		assertEquals(Arrays.asList("3", "4"), AppHost.ids(categories));
		List<String> news = AppHost.texts(AppHost.row(categories, 0));
		assertTrue(news.toString(), news.contains("News") && news.contains("2"));
		// The second category shows no badge view, so its row carries no count text.
		assertEquals(View.GONE, AppHost.row(categories, 1).findViewById(R.id.badge).getVisibility());

		AppHost.click(categories, 0);
		Activity board = AppHost.next(container);
		TLListLayout posts = AppHost.list(board);
		// Rows follow feed order, not id order. These five ids are the first page, which the more
		// test extends to seven.
		assertEquals(Arrays.asList("13", "12", "11", "14", "15"), AppHost.ids(posts));
		List<String> first = AppHost.texts(AppHost.row(posts, 0));
		// "N" is the new mark's text, shown beside the title and the body text of a new post.
		assertTrue(first.toString(), first.containsAll(Arrays.asList("Golden week hours", "Open every day 10:00-18:00.", "N")));
		assertEquals(View.GONE, AppHost.row(posts, 2).findViewById(R.id.badge).getVisibility());
		// The comment button's label is the post's comment count.
		assertEquals("2", ((TextView) AppHost.row(posts, 1).findViewById(R.id.comment_button)).getText().toString());

		AppHost.click(posts, 1);
		Activity post = AppHost.next(board);
		assertEquals(BoardItemActivity.class, post.getClass());
		// The post page is loaded with loadDataWithBaseURL, so the shadow's last call holds the
		// HTML built from the post's title and body.
		String html = shadowOf((WebView) post.findViewById(R.id.board_item_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("New cake: strawberry tart") && html.contains("<p>Made with local strawberries.</p>"));
		assertEquals("2", ((TextView) post.findViewById(R.id.board_item_comment_count)).getText().toString());
		// Opening post 12 cleared the badge on the item object the post list already holds,
		// without a reload.
		assertEquals(0, posts.getItem(1).badgeCount);
		// Category 3 drops from 2 to 1 once post 12 is read.
		assertEquals(1, categories.getItem(0).badgeCount);

		post.findViewById(R.id.board_item_comment).performClick();
		// The button only starts an activity, so its intent is taken from the shadow's queue of
		// started activities.
		Intent comments = shadowOf(post).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(CommentListActivity.TYPE_BOARD, comments.getIntExtra(CommentListActivity.EXTRA_TYPE, -1));
		// EXTRA_ID is the tapped post's id as a string, not a row position.
		assertEquals("12", comments.getStringExtra(CommentListActivity.EXTRA_ID));

		// Post 11 is not new: the category keeps its one new post.
		AppHost.click(posts, 2);
		AppHost.next(board);
		// Read from the BadgeManager singleton by component key and category id, not from a list
		// item.
		assertEquals(1, BadgeManager.getInstance(board).getCategoryBadgeCount("board", "3"));
	}

	@Test
	public void moreAddsTheNextPageAndRefreshGoesBackToTheFirst() throws Exception {
		// Row 0 of the board is category 3.
		Activity board = openCategory(0);
		assertEquals(BoardActivity.class, board.getClass());
		TLListLayout posts = AppHost.list(board);
		List<String> firstPage = AppHost.ids(posts);
		assertEquals(5, firstPage.size());

		AppHost.moreButton(posts).performClick();
		// More loads asynchronously, so runUntil waits until the list has grown past the first
		// page.
		AppHost.runUntil(() -> AppHost.ids(posts).size() > 5);
		List<String> all = AppHost.ids(posts);
		assertEquals(Arrays.asList("13", "12", "11", "14", "15", "16", "17"), all);
		// A set the same size as the list shows that the appended page repeated none of the first
		// page's ids.
		assertEquals(all.size(), new HashSet<String>(all).size());
		// Seven posts fill two pages, so after the second page the more row hides.
		assertEquals(View.GONE, AppHost.moreButton(posts).getVisibility());

		((GDActivity) board).getGDActionBar().getItem(0).getItemView().performClick();
		AppHost.runUntil(() -> AppHost.ids(posts).size() == 5);
		// After the reload the list holds the same five ids in the same order, and the more row is
		// visible again.
		assertEquals(firstPage, AppHost.ids(posts));
		assertEquals(View.VISIBLE, AppHost.moreButton(posts).getVisibility());
	}

	@Test
	public void aBottomRequestRunTwiceAsksForTheSamePage() throws Exception {
		Activity board = openCategory(0);
		Intent intent = board.getIntent();
		// The request is built from the extras the board was started with. "15" is the last id of
		// the first page and 2 is the page asked for.
		BoardBottomFeedRequest request = new BoardBottomFeedRequest(board, intent.getStringExtra("bottomFeedUrl"), "15", 2,
				intent.getStringExtra("categoryId"), false);
		request.request();
		request.request();
		// Only the logged URLs containing the given text are returned, in the order the requests
		// arrived.
		List<String> sent = AppHost.requestedUrls("/bottom/");
		assertEquals(2, sent.size());
		// Page 2 of category 3 is asked for on the first run.
		assertTrue(sent.get(0), sent.get(0).endsWith("/board/bottom/?category=3&page=2"));
		// The second run asks for the same page, because running the request does not advance its
		// page number.
		assertEquals(sent.get(0), sent.get(1));
	}

	@Test
	public void aListLayoutWithABackgroundInItsXmlInflates() throws Exception {
		Activity board = openCategory(0);
		// The attribute set holds only android:background, as an XML layout would pass it. The
		// constructor must apply it as a ColorDrawable of that colour.
		TLListLayout list = new TLListLayout(board, Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#FF336699").build());
		assertEquals(0xFF336699, ((ColorDrawable) list.getBackground()).getColor());
	}
}
