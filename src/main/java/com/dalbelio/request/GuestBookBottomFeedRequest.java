/*
 * Fetches a page of guest book entries with a signed GET and parses them into GuestBookRecords.
 * The constructors all chain into the four-argument one. A non-null lastId is added to the url as
 * an extra path segment. When updateBadgeSession is set, the parsed records are also stored
 * through BadgeSession before they are returned.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.GuestBookRecords;
import com.dalbelio.utils.BadgeSession;

public class GuestBookBottomFeedRequest extends TLHttpRequest {

	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

	private String lastId;
	private boolean updateBadgeSession;

	public GuestBookBottomFeedRequest(Context c) {
		this(c, false);
	}

	public GuestBookBottomFeedRequest(Context c, boolean updateBadgeSession) {
		this(c, null, updateBadgeSession);
	}

	public GuestBookBottomFeedRequest(Context c, String lastId) {
		this(c, lastId, false);
	}

	public GuestBookBottomFeedRequest(Context c, String lastId, boolean updateBadgeSession) {
		super(c);
		this.lastId = lastId;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		String url = configuration.components.guestbook.bottomFeedUrl;
		// With lastId "42" the url becomes the configured bottom feed url followed by "42/"; a
		// null lastId leaves the url unchanged.
		url = url + (lastId != null ? (lastId+"/") : "");
		GuestBookRecords r = sendSignedRequest(url, GuestBookRecords.class);
		if (updateBadgeSession) {
			BadgeSession.saveGuestbook(getContext(), r);
		}
		return r;
	}

	@Override
	public void cancel() {
	}

}
