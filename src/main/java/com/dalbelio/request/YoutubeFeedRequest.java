/*
 * Fetches the YouTube feed from the configured URL with a signed request and returns it as
 * YoutubeRecords. When constructed with updateBadgeSession set, it also stores the fetched record
 * in BadgeSession.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.YoutubeRecords;
import com.dalbelio.utils.BadgeSession;

public class YoutubeFeedRequest extends TLHttpRequest {

	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
	/**
	 * Defaults to false through the one-argument constructor.
	 */
	private boolean updateBadgeSession;
	public YoutubeFeedRequest(Context context) {
		this(context, false);
	}
	public YoutubeFeedRequest(Context context, boolean updateBadgeSession) {
		super(context);
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		String url = this.configuration.components.youtube.feedUrl;
		YoutubeRecords record = this.sendSignedRequest(url, YoutubeRecords.class);
		if(updateBadgeSession) {
			// The record is saved exactly as fetched, before it is returned, so the badge session
			// holds the same object the caller receives.
			BadgeSession.saveYoutube(getContext(), record);
		}
		return record;
	}

	@Override
	public void cancel() {

	}
}
