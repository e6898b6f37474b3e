/*
 * Fetches the link feed with a signed GET and parses it into LinkRecords. When the request is
 * built with updateBadgeSession set to true, the records are also saved through BadgeSession
 * before they are returned, so the badge state follows the fetched feed.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.LinkRecords;
import com.dalbelio.utils.BadgeSession;

public class LinkRequest extends TLHttpRequest {

	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

	private boolean updateBadgeSession;

	public LinkRequest(Context context) {
		this(context, false);
	}

	public LinkRequest(Context context, boolean updateBadgeSession) {
		super(context);
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() throws Exception {
		LinkRecords r = sendSignedRequest(configuration.components.link.feedUrl, LinkRecords.class);
		if (updateBadgeSession) {
			BadgeSession.saveLink(getContext(), r);
		}
		return r;
	}

	@Override
	public void cancel() {
	}

}
