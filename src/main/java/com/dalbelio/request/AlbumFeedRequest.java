/*
 * Fetches an album feed from a caller-given URL as AlbumRecords through the signed request helper
 * of TLHttpRequest. When the flag is set, the result is also stored in BadgeSession before it is
 * returned.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.AlbumRecords;
import com.dalbelio.utils.BadgeSession;

public class AlbumFeedRequest extends TLHttpRequest
{
	private String feedUrl;
	private boolean updateBadgeSession;

	public AlbumFeedRequest(Context context, String feedUrl)
	{
		// The two-argument form never updates the badge session.
		this(context, feedUrl, false);
	}

	public AlbumFeedRequest(Context context, String feedUrl, boolean updateBadgeSession)
	{
		super(context);
		this.feedUrl = feedUrl;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest()
	{
		AlbumRecords records = sendSignedRequest(feedUrl, AlbumRecords.class);

		if (updateBadgeSession)
			BadgeSession.saveAlbum(getContext(), records);
		return records;
	}

	/**
	 * Does nothing, so a running performRequest is not interrupted.
	 */
	@Override
	public void cancel()
	{

	}
}
