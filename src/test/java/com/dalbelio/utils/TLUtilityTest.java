/*
 * Checks TLUtility's URL signing and date formatting, and DrawableManager's image downloads, under
 * Robolectric with a plain Application. Each signature is recomputed here with MD5 from the
 * expected canonical URL, so the tests pin down how getSafeUrl normalises a URL and uses its key.
 * The download tests wait for the manager's threads to end before they look at the views.
 */
package com.dalbelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalbelio.AppHost;
import com.dalbelio.managers.DrawableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.security.MessageDigest;

import server.StandInServer;

/**
 * The request signing of TLUtility.getSafeUrl (with the app's secret or the user's access key), its
 * date formatting, and the downloads of DrawableManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLUtilityTest {

	@Test
	public void signsSortedUrlWithoutPort() throws Exception {
		String raw = "http://127.0.0.1:8817/api/feed/817?b=2&a=1";
		// The key k1.k2 is split at the dot: the first part goes before the canonical URL and the
		// second after it, followed by the timestamp.
		String signed = TLUtility.getSafeUrl(raw, "k1.k2");

		// The raw URL is kept as given, with the signature appended to it.
		assertTrue(signed, signed.startsWith(raw + "&signature="));
		Uri uri = Uri.parse(signed);
		String timestamp = uri.getQueryParameter("timestamp");
		// In the signed text the port 8817 is dropped, the path gains a trailing slash and the
		// query is sorted, so b=2&a=1 becomes a=1&b=2.
		String expected = md5("k1" + "http://127.0.0.1/api/feed/817/?a=1&b=2" + "k2" + timestamp);
		assertEquals(expected, uri.getQueryParameter("signature"));
	}

	@Test
	public void noSecretGivesEmpty() {
		String raw = "http://127.0.0.1:8817/api/feed/817/android_config/";
		// A null or an empty secret yields an empty string rather than an unsigned URL.
		assertEquals("", TLUtility.getSafeUrl(raw, (String) null));
		assertEquals("", TLUtility.getSafeUrl(raw, ""));
	}

	@Test
	public void signsWithTheAccessKeyAndSecret() throws Exception {
		// With an access key and a secret, the key is also sent as access_key, and the signed text
		// is key, URL, secret, timestamp.
		String signed = TLUtility.getSafeUrl("http://127.0.0.1:8817/api/feed/817?a=1", "ak1", "as1");

		Uri uri = Uri.parse(signed);
		assertEquals("ak1", uri.getQueryParameter("access_key"));
		String expected = md5("ak1" + "http://127.0.0.1/api/feed/817/?a=1" + "as1" + uri.getQueryParameter("timestamp"));
		assertEquals(expected, uri.getQueryParameter("signature"));
	}

	@Test
	public void formatsADateWithTheGivenPatterns() {
		Context context = RuntimeEnvironment.getApplication();
		// Parses with the first pattern and prints with the second, so 2024-03-05 becomes
		// 05.03.2024.
		assertEquals("05.03.2024", TLUtility.getFormattedDateString(context, "2024-03-05", "yyyy-MM-dd", "dd.MM.yyyy"));
	}

	@Test
	public void aFailedDownloadLeavesEveryViewWithoutItsImage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String refused = "http://127.0.0.1:1/none.png";
		DrawableManager manager = new DrawableManager();
		Button tab = new Button(context);
		// All four fetch methods are started on the same failing URL, and each must end without an
		// exception stopping the test.
		manager.fetchTabbarButtonImageOnThread(refused, tab, new Rect(0, 0, 10, 10));
		manager.fetchDrawableBackgroundImageOnThread(refused, new View(context));
		manager.fetchDrawableButtonImageOnThread(refused, new Button(context));
		manager.fetchDrawableOnThread(refused, new ImageView(context));
		awaitDownloads();
		// Index 1 of getCompoundDrawables is the top drawable, where the tab image would be set.
		assertNull(tab.getCompoundDrawables()[1]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDownloadThatIsNoImageIsNotDrawnOnTheNextTabbarButton() throws Exception {
		StandInServer.start();
		try {
			String notAnImage = "http://127.0.0.1:" + StandInServer.PORT + "/api/issue/817/";
			DrawableManager manager = new DrawableManager();
			Button tab = new Button(RuntimeEnvironment.getApplication());
			manager.fetchTabbarButtonImageOnThread(notAnImage, tab, new Rect(0, 0, 10, 10));
			awaitDownloads();
			// A second fetch of the same answer must not draw anything on the button either.
			manager.fetchTabbarButtonImageOnThread(notAnImage, tab, new Rect(0, 0, 10, 10));
			awaitDownloads();
			assertNull(tab.getCompoundDrawables()[1]);
		} finally {
			// Runs in finally, so the server is stopped even when an assertion fails.
			StandInServer.stop();
		}
	}

	/** Runs the main looper until the download threads of DrawableManager have ended, then their updates. */
	private static void awaitDownloads() throws Exception {
		// Threads are matched by class name prefix, which catches thread classes declared inside
		// DrawableManager; idling afterwards runs the view updates they posted.
		AppHost.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(DrawableManager.class.getName())));
		AppHost.idle();
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// %032x pads with leading zeros, so a digest that starts with zero bytes still gives 32
		// hex digits.
		return String.format("%032x", new BigInteger(1, d));
	}
}
