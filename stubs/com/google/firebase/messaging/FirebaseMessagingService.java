/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain service whose
 * onMessageReceived the push host calls with each message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

public class FirebaseMessagingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Called for each message received; does nothing here.
	 */
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}
}
