/*
 * Fetches a catalog page from a caller-given URL as DPCatalogRecords and, when the flag is set,
 * stores the result in BadgeSession before returning it.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.utils.BadgeSession;

public class DPCatalogRequest extends TLHttpRequest
{
	private String feedUrl;
	private boolean updateBadgeSession;

	public DPCatalogRequest(Context context, String feedUrl)
	{
		this(context, feedUrl, false);
	}

	public DPCatalogRequest(Context context, String feedUrl, boolean updateBadgeSession)
	{
		super(context);
		this.feedUrl = feedUrl;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest()
	{
		// The URL is used exactly as given, with no slash or query added.
		DPCatalogRecords records = sendSignedRequest(feedUrl, DPCatalogRecords.class);

		if (updateBadgeSession)
			BadgeSession.saveCatalog(getContext(), records);
		return records;
	}

	@Override
	public void cancel()
	{

	}

}
