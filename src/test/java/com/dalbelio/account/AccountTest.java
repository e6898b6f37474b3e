/*
 * Drives the account screen and the screens that depend on sign-in against StandInServer. The
 * helpers are used as follows. openAccount reaches the screen by its navigator name. text reads a
 * button caption, which is how the tests tell signed-in from signed-out, since each button's title
 * swaps with the state. alertMessage finds the last real alert. authorize plays the browser's part
 * of OAuth. signInTwitter sets a token directly on the process-wide AuthManager. signInFacebook
 * goes through the screen and waits for the profile. Every test starts from AppHost.start, and
 * each one reads AuthManager's state after acting on the screens.
 */
package com.dalbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.CommentItem;
import com.dalbelio.auth.AccountActivity;
import com.dalbelio.auth.AuthManager;
import com.dalbelio.auth.TwitterOAuthLoginActivity;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.component.GuestBookActivity;
import com.dalbelio.component.GuestBookPostActivity;
import com.dalbelio.views.CommentListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import server.StandInServer;
import twitter4j.auth.AccessToken;

/**
 * The account screen: Twitter sign-in by OAuth against the stand-in, Facebook sign-in through the
 * Facebook stand-in (which signs Twitter out), and the guestbook and comments that need a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTest {

	/**
	 * TLNavigator starts the screen named "account" from the given activity, and AppHost.next
	 * builds whatever was started; the cast throws if another screen opened instead.
	 */
	private static AccountActivity openAccount(Activity from) throws Exception {
		TLNavigator.getInstance().startActivity(from, "account");
		return (AccountActivity) AppHost.next(from);
	}

	/**
	 * Only buttons are expected; a view of another type throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	/** The message of the last alert shown, passing over the progress dialogs shown after it. */
	private static String alertMessage() {
		// Walks from newest to oldest. ProgressDialog is a subclass of AlertDialog, so it is
		// excluded by name; otherwise a spinner shown after the result alert would be returned.
		// Returns null when no alert was shown at all.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
			}
		}
		return null;
	}

	/** The browser's part: opens the authorize page and returns where it redirects to. */
	private static String authorize(String url) throws Exception {
		// Redirects are not followed, so the 302's Location header, the app's callback address,
		// can be read instead of being opened.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/**
	 * Signs in to Twitter with a token through the app's AuthManager, bound first to this run's
	 * application (the process-wide managers of earlier tests in the sandbox may hold theirs).
	 */
	private static void signInTwitter(Activity activity) {
		AuthManager.getInstance().setContext(activity);
		// loginTwitter returning true means the token was accepted, which later steps rely on as a
		// signed-in state.
		assertTrue(AuthManager.getInstance().loginTwitter(new AccessToken("4242-token", "secret")));
	}

	/** Signs in to Facebook from the account screen and waits for the profile. */
	private static void signInFacebook(AccountActivity account) throws Exception {
		// The caption check makes sure Facebook starts signed out, because the same button signs
		// out when a session exists.
		assertEquals(account.getString(R.string.facebook_login_button_title), text(account, R.id.facebook_login_button));
		account.findViewById(R.id.facebook_login_button).performClick();
		// The only sign that sign-in finished is the screen name AuthManager holds, so the test
		// polls until it is the profile's name.
		AppHost.runUntil(() -> "Hanako Facebook".equals(AuthManager.getInstance().getScreenName()));
	}

	@Test
	public void twitterSignInByOAuthEndsSignedInWithTheUsersName() throws Exception {
		AccountActivity account = openAccount(AppHost.start());
		assertEquals(account.getString(R.string.twitter_login_button_title), text(account, R.id.twitter_login_button));
		account.findViewById(R.id.twitter_login_button).performClick();
		// The click must start an activity for result; the record keeps the intent so
		// receiveResult can later hand the login's result back with it.
		ShadowActivity.IntentForResult forResult = shadowOf(account).getNextStartedActivityForResult();

		final TwitterOAuthLoginActivity login = (TwitterOAuthLoginActivity) AppHost.open(forResult.intent);
		final WebView web = (WebView) login.findViewById(R.id.webview);
		// The WebView loads the authorize address asynchronously, so the test waits until a URL
		// has been loaded.
		AppHost.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String callback = authorize(shadowOf(web).getLastLoadedUrl());
		assertTrue(callback, callback.startsWith("dalbelio://twitter-callback?"));
		// The callback is handed to the WebViewClient as a browser would hand it; true means the
		// app took the URL over instead of loading it, and the login then finishes on its own.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		AppHost.runUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// Robolectric does not deliver the login's result to the account screen by itself, so it
		// is fed in here; the screen then shows the success alert checked next.
		shadowOf(account).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		assertEquals(account.getString(R.string.login_success_message_account), alertMessage());
		AuthManager auth = AuthManager.getInstance();
		assertEquals("twitter", auth.getLastAuthType());
		assertEquals("taro_tw", auth.getScreenName());
		// The avatar address points at the server's media path, so the profile was read from
		// StandInServer.
		assertEquals("http://127.0.0.1:" + StandInServer.PORT + "/media/avatar_taro_tw.png", auth.getProfileImageUrl());
		assertEquals(account.getString(R.string.twitter_login_button_logout_title), text(account, R.id.twitter_login_button));
	}

	@Test
	public void facebookSignInKeepsTheTokenFetchesTheProfileAndSignsTwitterOut() throws Exception {
		Activity home = AppHost.start();
		// Signing in to Twitter first lets the test show that the Facebook sign-in signs Twitter
		// out.
		signInTwitter(home);
		AccountActivity account = openAccount(home);
		assertEquals(account.getString(R.string.twitter_login_button_logout_title), text(account, R.id.twitter_login_button));
		signInFacebook(account);

		assertEquals(account.getString(R.string.facebook_login_success_message), alertMessage());
		AuthManager auth = AuthManager.getInstance();
		assertTrue(auth.isFacebookLoggedIn());
		assertFalse(auth.isTwitterLoggedIn());
		assertEquals("facebook", auth.getLastAuthType());
		// The token and expiry are read from the app's own shared preferences; the default -1 for
		// expires separates a missing entry from the stored 0.
		SharedPreferences prefs = account.getSharedPreferences(account.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
		assertTrue(prefs.getString(account.getString(R.string.facebook_access_token), "").startsWith("standin-"));
		assertEquals(0, prefs.getLong(account.getString(R.string.facebook_expires), -1));
		// The profile picture's address answers with an image: runs send the Facebook host to the stand-in.
		assertNotNull(javax.imageio.ImageIO.read(new java.net.URL(auth.getProfileImageUrl())));
		assertEquals(account.getString(R.string.facebook_login_button_logout_title), text(account, R.id.facebook_login_button));
		assertEquals(account.getString(R.string.twitter_login_button_title), text(account, R.id.twitter_login_button));
	}

	@Test
	public void aCommentSentSignedInToFacebookCarriesTheNameAndPicture() throws Exception {
		Activity home = AppHost.start();
		signInFacebook(openAccount(home));
		// Opens the comment list straight away with the extras it reads: item id 13, its title and
		// the board type.
		Intent intent = new Intent(home, CommentListActivity.class);
		intent.putExtra(CommentListActivity.EXTRA_ID, "13");
		intent.putExtra(CommentListActivity.EXTRA_TITLE, "Golden week hours");
		intent.putExtra(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_BOARD);
		Activity comments = AppHost.open(intent);

		((EditText) comments.findViewById(R.id.input_bar_text_field)).setText("Open on Monday?");
		comments.findViewById(R.id.input_bar_confirm_btn).performClick();
		final CommentListView list = (CommentListView) comments.findViewById(R.id.comment_list_view);
		// Sending finishes asynchronously, so the test polls until the adapter holds at least one
		// comment.
		AppHost.runUntil(() -> list.getListView().getTLBaseAdapter().getCount() > 0);
		CommentItem item = (CommentItem) list.getItem(0);
		// Name and picture must come from the Facebook sign-in, not from the text that was typed.
		assertEquals("Hanako Facebook: Open on Monday?", item.username + ": " + item.contents);
		assertEquals(AuthManager.getInstance().getProfileImageUrl(), item.thumbnailURL);
	}

	@Test
	public void signingOutClosesTheGuestbookComposeAgain() throws Exception {
		Activity home = AppHost.start();
		// Signed in before the guestbook opens, so action bar item 0, the compose action, starts
		// GuestBookPostActivity.
		signInTwitter(home);
		TLNavigator.getInstance().startActivity(home, "guestbook");
		GuestBookActivity book = (GuestBookActivity) AppHost.next(home);
		book.getGDActionBar().getItem(0).getItemView().performClick();
		assertEquals(GuestBookPostActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

		AccountActivity account = openAccount(book);
		assertEquals(account.getString(R.string.twitter_login_button_logout_title), text(account, R.id.twitter_login_button));
		// While signed in, the same button signs out, and its caption goes back to the sign-in
		// title.
		account.findViewById(R.id.twitter_login_button).performClick();
		assertEquals(account.getString(R.string.twitter_login_button_title), text(account, R.id.twitter_login_button));
		assertFalse(AuthManager.getInstance().isLogin());

		// The still-open guestbook now sends compose to the account screen, so the sign-in state
		// is read at click time and not when the screen opened.
		book.getGDActionBar().getItem(0).getItemView().performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}
}
