/*
 * Loads a further page of catalog items for one category, building the URL from a base feed
 * address, a category and a page, and decodes DPCatalogRecords. When asked to, it stores the
 * result in BadgeSession before returning it.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.utils.BadgeSession;

public class CatalogBottomFeedRequest extends TLHttpRequest
{
	/**
	 * These fields are public, so callers can change them before performRequest; a feedUrl set
	 * this way skips the trailing-slash rule of the constructors.
	 */
	public String feedUrl;
	public String lastId;
	public String categoryId;
	public Integer lastPage;
	private boolean updateBadgeSession;

	public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId)
	{
		// Delegates to the five-argument form, so lastPage stays null and the badge session is not
		// updated.
		this(context, feedUrl, lastId, categoryId, false);
	}
	
	public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId, Integer lastPage, String categoryId, boolean updateBadgeSession)
	{
		super(context);
		// Adds a trailing slash when missing; an empty or null feedUrl throws here.
		this.feedUrl = feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl;
		this.lastId = lastId;
		this.lastPage = lastPage;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}

	public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId, boolean updateBadgeSession)
	{
		super(context);
		this.feedUrl = feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl;
		this.lastId = lastId;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}
	
	@Override
	public Object performRequest()
	{
		// The query string is added to a copy of feedUrl, so repeated calls ask for the same page.
		// The five-argument constructor leaves lastPage null, which sends "page=null".
		String url = feedUrl + String.format("?category=%s&page=%s", categoryId, lastPage + "");
		// For category "3" and page 4 the URL ends in "/?category=3&page=4", with values inserted
		// unencoded.
		DPCatalogRecords dpCatalogRecords = sendSignedRequest(url, DPCatalogRecords.class);

		if (updateBadgeSession)
			BadgeSession.saveCatalog(getContext(), dpCatalogRecords);
		return dpCatalogRecords;
	}

	@Override
	public void cancel()
	{

	}
}
