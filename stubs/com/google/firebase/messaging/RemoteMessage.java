/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message, built by whoever plays
 * the push server.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = new HashMap<String, String>(data);
	}

	/**
	 * The sender; the stand-in's messages carry none, so this is null.
	 */
	public String getFrom() {
		return null;
	}

	public Map<String, String> getData() {
		return data;
	}
}
