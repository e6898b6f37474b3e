package com.dalbelio.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import greendroid.app.GDActivity;
import server.StandInServer;

/**
 * The board job: categories with badge counts, the posts of a category with paging and refresh, and a post
 * with its comment button.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** From the launcher to the board, then into the category at the given row. */
	static Activity openCategory(int row) throws Exception {
		Activity home = AppHost.start();
		TLNavigator.getInstance().startActivity(home, "board");
		Activity container = AppHost.next(home);
		click(list(container), row);
		return AppHost.next(container);
	}

	static TLListLayout list(Activity activity) {
		return (TLListLayout) activity.findViewById(R.id.listview);
	}

	/** Row i as the list's adapter draws it. */
	static View row(TLListLayout list, int i) {
		TLListView view = list.getListView();
		return view.getTLBaseAdapter().getView(i, null, view);
	}

	static void click(TLListLayout list, int i) {
		list.getListView().performItemClick(row(list, i), i, i);
	}

	static List<String> ids(TLListLayout list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getListView().getTLBaseAdapter().getCount(); i++) {
			ids.add(list.getItem(i).id);
		}
		return ids;
	}

	@Test
	public void categoriesOpenTheirPostsAndAPostShowsItsHtmlAndCommentButton() throws Exception {
		Activity home = AppHost.start();
		TLNavigator.getInstance().startActivity(home, "board");
		Activity container = AppHost.next(home);
		TLListLayout categories = list(container);
		assertEquals(Arrays.asList("3", "4"), ids(categories));
		List<String> news = AppHost.texts(row(categories, 0));
		assertTrue(news.toString(), news.contains("News") && news.contains("2"));
		assertEquals(View.GONE, row(categories, 1).findViewById(R.id.badge).getVisibility());

		click(categories, 0);
		Activity board = AppHost.next(container);
		TLListLayout posts = list(board);
		assertEquals(Arrays.asList("13", "12", "11", "14", "15"), ids(posts));
		List<String> first = AppHost.texts(row(posts, 0));
		assertTrue(first.toString(), first.containsAll(Arrays.asList("Golden week hours", "Open every day 10:00-18:00.", "N")));
		assertEquals(View.GONE, row(posts, 2).findViewById(R.id.badge).getVisibility());
		assertEquals("2", ((TextView) row(posts, 1).findViewById(R.id.comment_button)).getText().toString());

		click(posts, 1);
		Activity post = AppHost.next(board);
		assertEquals(BoardItemActivity.class, post.getClass());
		String html = shadowOf((WebView) post.findViewById(R.id.board_item_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("New cake: strawberry tart") && html.contains("<p>Made with local strawberries.</p>"));
		assertEquals("2", ((TextView) post.findViewById(R.id.board_item_comment_count)).getText().toString());
		assertEquals(0, posts.getItem(1).badgeCount);
		assertEquals(1, categories.getItem(0).badgeCount);

		post.findViewById(R.id.board_item_comment).performClick();
		Intent comments = shadowOf(post).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(CommentListActivity.TYPE_BOARD, comments.getIntExtra(CommentListActivity.EXTRA_TYPE, -1));
		assertEquals("12", comments.getStringExtra(CommentListActivity.EXTRA_ID));
	}

	@Test
	public void moreAddsTheNextPageAndRefreshGoesBackToTheFirst() throws Exception {
		Activity board = openCategory(0);
		assertEquals(BoardActivity.class, board.getClass());
		TLListLayout posts = list(board);
		List<String> firstPage = ids(posts);
		assertEquals(5, firstPage.size());

		moreButton(posts).performClick();
		AppHost.runUntil(() -> ids(posts).size() > 5);
		List<String> all = ids(posts);
		assertEquals(Arrays.asList("13", "12", "11", "14", "15", "16", "17"), all);
		assertEquals(all.size(), new HashSet<String>(all).size());
		assertEquals(View.GONE, moreButton(posts).getVisibility());

		((GDActivity) board).getActionBar_2().getItem(0).getItemView().performClick();
		AppHost.runUntil(() -> ids(posts).size() == 5);
		assertEquals(firstPage, ids(posts));
		assertEquals(View.VISIBLE, moreButton(posts).getVisibility());
	}

	/** The "more" button, inside the list's footer. */
	static View moreButton(TLListLayout list) {
		ListAdapter adapter = list.getListView().getAdapter();
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}
}
