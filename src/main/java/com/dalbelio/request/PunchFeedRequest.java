/*
 * Fetches punch records from a caller-supplied url with a signed GET and parses the reply as a
 * JSON array into PunchRecord[]; an empty array is still non-null, so it counts as success.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.PunchRecord;

public class PunchFeedRequest extends TLHttpRequest {

	private String feedUrl;

	public PunchFeedRequest(Context context, String feedUrl) {
		super(context);
		this.feedUrl = feedUrl;
	}

	@Override
	public Object performRequest() {
		return sendSignedRequest(feedUrl, PunchRecord[].class);
	}

	@Override
	public void cancel() {
	}

}
