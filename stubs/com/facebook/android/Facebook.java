/*
 * Stand-in for the old Facebook Android SDK's Facebook class: sign-in completes without a
 * Facebook dialog, and Graph and REST calls go to the app's stand-in server instead of Facebook.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * A session is valid while it has a token whose expiry is 0 (never) or still in the future.
 */
public class Facebook {

	/**
	 * Told how a sign-in ended; called on the UI thread.
	 */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final String GRAPH_URL = "http://127.0.0.1:8817/facebook/";
	private static final String REST_URL = GRAPH_URL + "restserver.php";

	private String accessToken;
	private long accessExpires;

	/**
	 * The app id is not needed by the stand-in.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Signs in at once with a new token that never expires, then calls onComplete with
	 * "access_token" and "expires_in". The sign-in waits behind background work the app has
	 * already queued (as the real dialog's wait for the user did), so a logout started just before
	 * cannot wipe the new token.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						accessToken = "standin-" + UUID.randomUUID();
						accessExpires = 0;
						Bundle values = new Bundle();
						values.putString("access_token", accessToken);
						values.putString("expires_in", "0");
						listener.onComplete(values);
					}
				});
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Forgets the session; nothing is sent. Returns "true" as the real logout call did.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/**
	 * GETs a Graph path (e.g. "me") with the access token and returns the answer's body.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		// With no token, "null" is sent as the token; the SDK left the token out unless the
		// session was valid.
		String url = GRAPH_URL + graphPath + "?access_token=" + URLEncoder.encode(String.valueOf(accessToken), "UTF-8");
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	/**
	 * POSTs an old REST API call ("method" and its parameters) with the access token, asking for
	 * JSON, and returns the answer's body.
	 */
	public String request(Bundle parameters) throws MalformedURLException, IOException {
		StringBuilder form = new StringBuilder("format=json&access_token=");
		form.append(URLEncoder.encode(String.valueOf(accessToken), "UTF-8"));
		for (String key : parameters.keySet()) {
			form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(parameters.getString(key), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(REST_URL).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return read(connection);
	}

	/**
	 * Error answers (4xx/5xx) are returned too, since they carry the API's error JSON.
	 */
	private static String read(HttpURLConnection connection) throws IOException {
		try {
			InputStream in = connection.getResponseCode() >= 400 && connection.getErrorStream() != null
					? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
