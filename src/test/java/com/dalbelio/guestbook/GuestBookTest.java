/*
 * Drives the guest book screens through Robolectric: each test opens GuestBookActivity via
 * AppHost, clicks action-bar items by index, and hands results back with receiveResult in place of
 * the platform. On the list, item 0 composes; on the post screen, item 0 opens the photo grid and
 * item 1 sends. The send and share helpers carry a post from the typed text, through the server's
 * alert, to the share list, and they must run in that order with the positive button pressed
 * between them. Login state is read from the AuthManager instance, so any login happens before the
 * compose click. Native graphics mode lets real JPEG bytes be encoded and decoded.
 */
package com.dalbelio.guestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.auth.AccountActivity;
import com.dalbelio.auth.AuthManager;
import com.dalbelio.component.GuestBookActivity;
import com.dalbelio.component.GuestBookAttachmentImageActivity;
import com.dalbelio.component.GuestBookPostActivity;
import com.dalbelio.views.TLListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import server.StandInServer;

import twitter4j.auth.AccessToken;

/**
 * The guest book: compose needs a login; a post with a camera photo shows, with its attachment, in the
 * list reloaded on the post screen's result; a confirmed post can be shared to the signed-in service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuestBookTest extends StandInTest {

	@Test
	public void composeWhileLoggedOutOpensTheAccountScreen() throws Exception {
		// With no login, compose item 0 is expected to start the account screen. The intent is
		// read from the shadow's queue of started activities, not run.
		GuestBookActivity book = (GuestBookActivity) AppHost.open("guestbook");
		book.getGDActionBar().getItem(0).getItemView().performClick();
		Intent started = shadowOf(book).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void postWithACameraPhotoShowsInTheReloadedListAndIsSharedToTwitter() throws Exception {
		GuestBookActivity book = (GuestBookActivity) AppHost.open("guestbook");
		// Logging in to Twitter first is what lets compose open the post screen for a result. The
		// call must return true, or the logged-out path would be exercised instead.
		assertTrue(AuthManager.getInstance().loginTwitter(new AccessToken("4242-token", "secret")));
		book.getGDActionBar().getItem(0).getItemView().performClick();
		// The request is kept so that its intent can later be paired with the post screen's result
		// code and data, as onActivityResult expects.
		ShadowActivity.IntentForResult compose = shadowOf(book).getNextStartedActivityForResult();
		GuestBookPostActivity post = (GuestBookPostActivity) AppHost.open(compose.intent);

		// The photo grid's camera: the camera app writes a JPEG through the FileProvider URI.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Item 0 on the post screen opens a popup grid. Its first child is the camera and its
		// second the gallery, which the gallery test clicks.
		post.getGDActionBar().getItem(0).getItemView().performClick();
		ViewGroup grid = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		grid.getChildAt(0).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent must carry a content URI in EXTRA_OUTPUT. No camera app runs, so the
		// test itself writes a 64 by 48 red JPEG to that URI.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		OutputStream out = post.getContentResolver().openOutputStream(output);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera result is RESULT_OK with no data, because the photo already sits at the
		// output URI.
		shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The alert text comes from the server's answer and greets the logged-in screen name.
		send(post, "Photo of the terrace for @cafe817");
		assertEquals("Thank you, taro_tw. Your message is posted.", AppHost.latestAlert());
		// Confirming the post brings up the share list, which is expected to offer only the
		// signed-in service.
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		share(post, "Twitter");

		// Handing the post screen's result back to the list triggers the reload. idle then lets
		// the fetch and row binding finish before the first row is read.
		shadowOf(book).receiveResult(compose.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		AppHost.idle();
		ListView list = ((TLListLayout) book.findViewById(R.id.listview)).getListView();
		View row = list.getChildAt(0);
		// Row 0 is the newest post, and its first text is the author.
		assertEquals("taro_tw", AppHost.texts(row).get(0));
		assertTrue(AppHost.texts(row).contains("Photo of the terrace for @cafe817"));
		assertEquals(book.getString(R.string.shared_success), ShadowToast.getTextOfLatestToast());

		// The attachment opens the image screen on the photo the server keeps.
		row.findViewById(R.id.attachment_image).performClick();
		// Tapping the attachment is expected to start the image screen, with the stored photo's
		// address in EXTRA_URL.
		Intent image = shadowOf(book).getNextStartedActivity();
		assertEquals(GuestBookAttachmentImageActivity.class.getName(), image.getComponent().getClassName());
		// Fetching that URL from the server checks the stored file, not the on-screen copy. It
		// must be served as image/jpeg and keep the encoded width of 64.
		HttpURLConnection c = (HttpURLConnection) new URL(image.getStringExtra(GuestBookAttachmentImageActivity.EXTRA_URL)).openConnection();
		assertEquals("image/jpeg", c.getContentType());
		InputStream in = c.getInputStream();
		Bitmap served = BitmapFactory.decodeStream(in);
		in.close();
		assertNotNull(served);
		assertEquals(64, served.getWidth());

		// The shared text is among the shop's mentions.
		TLNavigator.getInstance().startActivity(book, "twitter");
		// Tab 1 of the Twitter screen is the mentions list. The first row's first two texts must
		// be the author and the shared text.
		Activity twitter = AppHost.next(book);
		((TabHost) twitter.findViewById(R.id.tabHost)).setCurrentTab(1);
		AppHost.idle();
		ListView mentions = ((TLListLayout) twitter.findViewById(R.id.mention_listview)).getListView();
		assertEquals(Arrays.asList("taro_tw", "Photo of the terrace for @cafe817"), AppHost.texts(mentions.getChildAt(0)).subList(0, 2));
	}

	@Test
	public void galleryPhotoThatCannotBeReadShowsTheFailure() throws Exception {
		// This test never logs in. It opens the post screen directly by intent, which bypasses the
		// list's compose check.
		GuestBookActivity book = (GuestBookActivity) AppHost.open("guestbook");
		GuestBookPostActivity post = (GuestBookPostActivity) AppHost.open(new Intent(book, GuestBookPostActivity.class));
		post.getGDActionBar().getItem(0).getItemView().performClick();
		ViewGroup grid = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		grid.getChildAt(1).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(post).getNextStartedActivityForResult();
		// The picked photo is gone before it is copied.
		Uri gone = Uri.fromFile(new File(post.getCacheDir(), "gone.jpg"));
		shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(gone));
		assertEquals(post.getString(R.string.request_failed), AppHost.latestAlert());
	}

	@Test
	public void postSharedToFacebookIsKeptOnItsStream() throws Exception {
		GuestBookActivity book = (GuestBookActivity) AppHost.open("guestbook");
		TLNavigator.getInstance().startActivity(book, "account");
		AppHost.next(book).findViewById(R.id.facebook_login_button).performClick();
		// The Facebook login finishes asynchronously, so runUntil polls until AuthManager reports
		// the screen name before compose is clicked.
		AppHost.runUntil(() -> "Hanako Facebook".equals(AuthManager.getInstance().getScreenName()));
		book.getGDActionBar().getItem(0).getItemView().performClick();
		ShadowActivity.IntentForResult compose = shadowOf(book).getNextStartedActivityForResult();
		GuestBookPostActivity post = (GuestBookPostActivity) AppHost.open(compose.intent);

		send(post, "Lunch on the terrace");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		share(post, "Facebook");
		// StandInServer records Facebook posts, and exactly one entry holding the sent text is
		// expected.
		assertEquals(Arrays.asList("Lunch on the terrace"), StandInServer.facebookPosts());
		// A shared post is marked in the post screen's result by a true "shared" extra.
		assertTrue(shadowOf(post).getResultIntent().getBooleanExtra("shared", false));
	}

	@Test
	public void withNoServiceSignedInTheConfirmedPostCloses() throws Exception {
		GuestBookActivity book = (GuestBookActivity) AppHost.open("guestbook");
		GuestBookPostActivity post = (GuestBookPostActivity) AppHost.open(new Intent(book, GuestBookPostActivity.class));
		// With no service signed in, confirming the post should close the screen without a share
		// list, so the latest alert stays the same object.
		send(post, "Hello");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(post.isFinishing());
		assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		assertFalse(shadowOf(post).getResultIntent().getBooleanExtra("shared", false));
	}

	/** Sends the text from the post screen and waits for the server's answer. */
	private static void send(GuestBookPostActivity post, String text) throws Exception {
		((EditText) post.findViewById(R.id.guestbook_post_edit_text)).setText(text);
		// Item 1 of the post screen's action bar is the send action. AppHost.alert is called next,
		// so callers can read the alert with latestAlert or press its buttons.
		post.getGDActionBar().getItem(1).getItemView().performClick();
		AppHost.alert();
	}

	/** Chooses the only service of the share list, as the user confirmed the post; the post screen then closes. */
	private static void share(GuestBookPostActivity post, String service) throws Exception {
		// The share list must hold exactly the one given service. Clicking item 0 shares to it,
		// and runUntil waits until the post screen is finishing, so its result code and intent can
		// then be read.
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList(service), Arrays.asList(list.getItems()));
		list.clickOnItem(0);
		AppHost.runUntil(post::isFinishing);
	}
}
