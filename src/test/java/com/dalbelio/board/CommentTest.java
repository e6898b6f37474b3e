/*
 * Drives the comment list of a board post and of a video. openPostComments walks from the launcher
 * through the board, the post and its comment button, logging in through the application's auth
 * manager first if asked. comments reads each adapter item as "user: text", and send types into
 * the input bar and taps confirm. A sent comment goes to the server and shows at the top once the
 * list reloads. Empty text raises an alert, and a send without a login starts the account screen.
 * The video test posts its comments straight to the server before opening the list, so paging and
 * refresh have a known content.
 */
package com.dalbelio.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalbelio.AppHost;
import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.CommentItem;
import com.dalbelio.adapter.item.NormalItem;
import com.dalbelio.adapter.item.NormalItemView;
import com.dalbelio.auth.AccountActivity;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.request.CommentPostRequest;
import com.dalbelio.views.CommentListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import greendroid.app.GDActivity;
import twitter4j.auth.AccessToken;

/**
 * Comments: the list of a board post or a video, newest first, refresh and "more", and sending with and
 * without a login.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends StandInTest {

	/** From the launcher through the board to the comments of the post at the given row of "News". */
	static Activity openPostComments(int row, boolean login) throws Exception {
		Activity board = BoardTest.openCategory(0);
		if (login) {
			// The login is made before any comment screen opens, and the assert fails the test if
			// the auth manager refuses the token.
			assertTrue(((MisterparkApplication) board.getApplication()).getAuthManager().loginTwitter(new AccessToken("4242-token", "secret")));
		}
		AppHost.click(AppHost.list(board), row);
		Activity post = AppHost.next(board);
		post.findViewById(R.id.board_item_comment).performClick();
		// next(post) returns the comment list that the button started.
		return AppHost.next(post);
	}

	static List<String> comments(Activity activity) {
		CommentListView list = (CommentListView) activity.findViewById(R.id.comment_list_view);
		List<String> out = new ArrayList<String>();
		// The count comes from the adapter, not from visible children, so every loaded comment is
		// read.
		for (int i = 0; i < list.getListView().getTLBaseAdapter().getCount(); i++) {
			CommentItem item = (CommentItem) list.getItem(i);
			out.add(item.username + ": " + item.contents);
		}
		return out;
	}

	static void send(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.input_bar_text_field)).setText(text);
		activity.findViewById(R.id.input_bar_confirm_btn).performClick();
	}

	@Test
	public void aCommentSentWhileLoggedInShowsInTheList() throws Exception {
		Activity comments = openPostComments(1, true);
		// The list is newest first, so the later comment sits at index 0.
		assertEquals(Arrays.asList("ken: Saving one for me?", "hanako: Looks tasty!"), comments(comments));

		send(comments, "One tart, please");
		// Sending is asynchronous, so runUntil waits for the list to reach three rows.
		AppHost.runUntil(() -> comments(comments).size() == 3);
		// The new comment takes row 0 under the logged-in account's name, not any name typed by
		// the user.
		assertEquals("taro_tw: One tart, please", comments(comments).get(0));
		// The input field is emptied after a successful send.
		assertEquals("", ((EditText) comments.findViewById(R.id.input_bar_text_field)).getText().toString());
	}

	@Test
	public void sendingNeedsATextAndALogin() throws Exception {
		Activity comments = openPostComments(0, false);
		// Text of only spaces counts as empty, so the empty alert shows and the login check is
		// never reached.
		send(comments, "  ");
		assertEquals(comments.getString(R.string.comment_alert_empty_message), AppHost.latestAlert());
		assertNull(shadowOf(comments).getNextStartedActivity());

		// Non-empty text without a login starts AccountActivity instead of sending.
		send(comments, "Hello");
		Intent next = shadowOf(comments).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aVideosCommentsLoadOlderWithMoreAndNewerWithRefresh() throws Exception {
		Activity home = AppHost.start();
		// Eleven comments, c1 to c11, are posted to the server for video 82 before any screen
		// loads them.
		for (int i = 1; i <= 11; i++) {
			new CommentPostRequest(home, "youtube", "82", "c" + i, "ken", "", "twitter", "ken").request();
		}
		TLNavigator.getInstance().startActivity(home, "youtube");
		Activity videos = AppHost.next(home);
		// The video row's comment button starts the list with TYPE_YOUTUBE, and open builds that
		// activity from the intent.
		AppHost.row(AppHost.list(videos), 0).findViewById(R.id.comment_button).performClick();
		Intent intent = shadowOf(videos).getNextStartedActivity();
		assertEquals(CommentListActivity.TYPE_YOUTUBE, intent.getIntExtra(CommentListActivity.EXTRA_TYPE, -1));
		Activity comments = AppHost.open(intent);
		// The first page holds ten comments, newest first, so c11 is at the top and c1 waits for
		// the next page.
		assertEquals(10, comments(comments).size());
		assertEquals("ken: c11", comments(comments).get(0));

		CommentListView list = (CommentListView) comments.findViewById(R.id.comment_list_view);
		AppHost.moreButton(list).performClick();
		AppHost.runUntil(() -> comments(comments).size() == 11);
		// More appends the older page at the end, so c1 becomes the eleventh row.
		assertEquals("ken: c1", comments(comments).get(10));

		// c12 is posted after the list has loaded, so only the refresh can bring it in.
		new CommentPostRequest(home, "youtube", "82", "c12", "ken", "", "twitter", "ken").request();
		((GDActivity) comments).getGDActionBar().getItem(0).getItemView().performClick();
		// Twelve rows with c12 first means the refresh brought in the newer comment without adding
		// the eleven shown a second time.
		AppHost.runUntil(() -> comments(comments).size() == 12);
		assertEquals("ken: c12", comments(comments).get(0));
	}

	@Test
	public void aNormalRowHidesTheIndicatorOfTheItemItShowedBefore() {
		NormalItem before = new NormalItem(null, "With an indicator", null, null);
		before.showIndicator = true;
		// A row view built by the item with no parent, prepared before its first setObject.
		NormalItemView row = (NormalItemView) before.newView(RuntimeEnvironment.getApplication(), null);
		row.prepareItemView();
		row.setObject(before);
		// The row is rebound to an item that leaves showIndicator off, so the indicator the
		// earlier item turned on must be hidden again.
		row.setObject(new NormalItem(null, "Without", null, null));
		assertEquals(View.GONE, row.findViewById(R.id.table_indicator).getVisibility());
	}
}
