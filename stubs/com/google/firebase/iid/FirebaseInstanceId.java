/*
 * Stand-in for Firebase's FirebaseInstanceId: gives this install a random token in place of a
 * Firebase Cloud Messaging registration token.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * The token is made once and kept in the application's shared preferences, so it stays the same
 * across launches; before FirebaseApp knows a context it is kept in memory for this process only.
 */
public class FirebaseInstanceId {
	private static final String PREFS_NAME = "firebase_instance_id";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId instance;

	private String token;

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	/**
	 * Never null in this stub; the real getToken returns null until a token has been fetched.
	 */
	public synchronized String getToken() {
		FirebaseApp app = FirebaseApp.getInstance();
		if (app == null) {
			if (token == null) {
				token = UUID.randomUUID().toString();
			}
			return token;
		}
		SharedPreferences preferences = app.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String stored = preferences.getString(KEY_TOKEN, null);
		if (stored == null) {
			stored = token != null ? token : UUID.randomUUID().toString();
			preferences.edit().putString(KEY_TOKEN, stored).commit();
		}
		return stored;
	}
}
