/*
 * Stand-in for the old Facebook Android SDK's FacebookError: an error answer from the Graph or
 * REST API.
 */
package com.facebook.android;

/**
 * Only a message; no error type or code, unlike the SDK's.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
