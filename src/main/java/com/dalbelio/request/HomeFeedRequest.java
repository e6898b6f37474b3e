/*
 * Fetches the home feed with a signed GET to the configured home feed url and parses the JSON into
 * HomeRecords; a null parse makes request() throw.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.HomeRecords;

public class HomeFeedRequest extends TLHttpRequest {

	MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

	public HomeFeedRequest(Context context) {
		super(context);
	}

	@Override
	public Object performRequest() {
		String url = configuration.components.home.feedUrl;
		return sendSignedRequest(url, HomeRecords.class);
	}

	@Override
	public void cancel() {
	}
}
