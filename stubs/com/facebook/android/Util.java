/*
 * Stand-in for the old Facebook Android SDK's Util: reads an API answer as JSON.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	/**
	 * Throws FacebookError when the answer holds an "error" entry (its "message" when it is an
	 * object); other failures such as "error_code" are left for the caller to check.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// A bare "true" or "false" answer throws JSONException; the SDK handled both.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
		}
		return json;
	}
}
