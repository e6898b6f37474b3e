/*
 * Fetches the map feed with a signed GET to the configured map feed url and parses the JSON into
 * MapRecords; the configuration singleton is read once, when the request object is created.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.MapRecords;

public class MapFeedRequest extends TLHttpRequest {

	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

	public MapFeedRequest(Context context) {
		super(context);
	}

	@Override
	public Object performRequest() {
		String url = configuration.components.map.feedUrl;
		return sendSignedRequest(url, MapRecords.class);
	}

	@Override
	public void cancel() {
	}

}
