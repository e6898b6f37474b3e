/*
 * Fetches a category list from a caller-given URL and decodes it as an array of CategoryRecord.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.CategoryRecord;

public class CategoryFeedRequest extends TLHttpRequest
{

	private String feedUrl;

	public CategoryFeedRequest(Context context, String feedUrl)
	{
		super(context);
		this.feedUrl = feedUrl;
	}

	@Override
	public Object performRequest()
	{
		// The response must be a JSON array, since it is decoded as an array type.
		return sendSignedRequest(feedUrl, CategoryRecord[].class);
	}

	@Override
	public void cancel()
	{
	}

}
