/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions are kept in
 * memory; no server is told.
 */
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static FirebaseMessaging instance;

	private final Set<String> topics = new HashSet<String>();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public synchronized void subscribeToTopic(String topic) {
		topics.add(topic);
	}
}
