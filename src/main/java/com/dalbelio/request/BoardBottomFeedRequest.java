/*
 * Loads a further page of board posts for one category, building the URL from a base feed address,
 * a category and a page number, and decodes it as BoardRecords. When asked to, it stores the
 * result in BadgeSession before returning it.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.BoardRecords;
import com.dalbelio.utils.BadgeSession;

public class BoardBottomFeedRequest extends TLHttpRequest
{
	private String feedUrl;
	private String lastId;
	private String categoryId;
	private Integer lastPage;
	private boolean updateBadgeSession;

	public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId)
	{
		// This form leaves lastPage null and the badge session untouched.
		this(context, feedUrl, lastId, categoryId, false);
	}

	public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId, boolean updateBadgeSession)
	{
		super(context);
		// Guarantees a trailing slash so the query string follows a path segment, turning a base
		// ending in "board" into "board/". An empty feedUrl makes charAt(-1) throw, and a null one
		// throws a NullPointerException.
		this.feedUrl = feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl;
		this.lastId = lastId;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}

	public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, Integer lastPage, String categoryId, boolean updateBadgeSession)
	{
		super(context);
		this.feedUrl = feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl;
		this.lastId = lastId;
		this.lastPage = lastPage;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest()
	{
		// The query string is added to a copy of feedUrl, so a second call asks for the same page.
		// lastPage may be null and then sends "page=null"; lastId is never sent.
		String url = feedUrl + String.format("?category=%s&page=%s", categoryId, lastPage + "");
		// For category "5" and page 2 the URL ends in "/?category=5&page=2"; both values are
		// inserted as they are, without URL encoding.
		BoardRecords records = sendSignedRequest(url, BoardRecords.class);

		if (updateBadgeSession)
			BadgeSession.saveBoard(getContext(), records);
		return records;
	}

	@Override
	public void cancel()
	{

	}
}
