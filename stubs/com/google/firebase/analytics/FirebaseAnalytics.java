/*
 * Stand-in for Firebase Analytics: nothing is sent; user properties are kept in memory.
 */
package com.google.firebase.analytics;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private final Map<String, String> userProperties = new HashMap<String, String>();

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		FirebaseApp.initializeApp(context);
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * A null value is stored here, whereas Firebase clears the property.
	 */
	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
	}
}
