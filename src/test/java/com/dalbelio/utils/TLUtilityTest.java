package com.dalbelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The request signing of TLUtility.getSafeUrl(url, secret).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLUtilityTest {

	@Test
	public void signsSortedUrlWithoutPort() throws Exception {
		String raw = "http://127.0.0.1:8817/api/feed/817?b=2&a=1";
		String signed = TLUtility.getSafeUrl(raw, "k1.k2");

		assertTrue(signed, signed.startsWith(raw + "&signature="));
		Uri uri = Uri.parse(signed);
		String timestamp = uri.getQueryParameter("timestamp");
		String expected = md5("k1" + "http://127.0.0.1/api/feed/817/?a=1&b=2" + "k2" + timestamp);
		assertEquals(expected, uri.getQueryParameter("signature"));
	}

	@Test
	public void noSecretGivesEmpty() {
		String raw = "http://127.0.0.1:8817/api/feed/817/android_config/";
		assertEquals("", TLUtility.getSafeUrl(raw, (String) null));
		assertEquals("", TLUtility.getSafeUrl(raw, ""));
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
