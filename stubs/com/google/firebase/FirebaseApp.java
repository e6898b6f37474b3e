/*
 * Stand-in for Firebase's FirebaseApp: remembers the application context the other Firebase
 * stand-ins keep their state in.
 */
package com.google.firebase;

import android.content.Context;

/**
 * Nothing declares an init provider for the stand-ins, so FirebaseAnalytics.getInstance and
 * FirebaseMessagingService.onCreate initialise it with the context they are given.
 */
public class FirebaseApp {
	private static FirebaseApp instance;

	private final Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Null until initializeApp has run in this process.
	 */
	public static synchronized FirebaseApp getInstance() {
		// The real FirebaseApp throws IllegalStateException here instead of returning null.
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
