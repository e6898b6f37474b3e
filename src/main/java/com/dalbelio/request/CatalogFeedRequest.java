/*
 * Fetches the catalog list from the feed URL held in the shared configuration and decodes it as
 * CatalogRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CatalogRecords;

public class CatalogFeedRequest extends TLHttpRequest
{
	/**
	 * Captured when the request is created; the feed URL itself is read at each performRequest
	 * call.
	 */
	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

	/**
	 * コンストラクタ
	 */
	public CatalogFeedRequest(Context context)
	{
		super(context);
	}

	@Override
	public Object performRequest()
	{
		// Throws a NullPointerException when the configuration has no components or no catalog
		// entry.
		String feedUrl = configuration.components.catalog.feedUrl;
		return sendSignedRequest(feedUrl, CatalogRecords.class);
	}

	@Override
	public void cancel()
	{
	}

}
