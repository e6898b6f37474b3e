/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions are kept in
 * memory; no server is told. A topic name is checked as the library checks it.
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
		if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
			throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
		}
		topics.add(topic);
	}
}
