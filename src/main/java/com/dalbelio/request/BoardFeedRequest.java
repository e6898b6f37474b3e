/*
 * Fetches the posts of one board category, building the URL from the provider base address, the
 * configured app id and the category. The app id and URL template are fixed at construction;
 * performRequest fills them in, decodes BoardRecords and, when asked, stores them in BadgeSession.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.BoardRecords;
import com.dalbelio.utils.BadgeSession;

public class BoardFeedRequest extends TLHttpRequest {

	private String feedUrl;
	private String categoryId;
	private String appId;
	private boolean updateBadgeSession;
	
	public BoardFeedRequest(Context context, String categoryId) 
	{
		this(context, categoryId, false);
	}
	
	public BoardFeedRequest(Context context, String categoryId, boolean updateBadgeSession) 
	{
		super(context);
		// The base address is read once here, so changes to app info after construction do not
		// reach this request.
		feedUrl = AppInfoFactory.getAppInfo(context).getProviderFeedUrlV1();
		// Two %s slots are added for the app id and the category id; they are filled by
		// String.format in performRequest.
		feedUrl = feedUrl + "%s/board/%s/";
		this.categoryId = categoryId;
		// Read at construction; a null app id would later appear as "null" in the URL.
		appId = MisterparkConfiguration.getInstance().getAppId(context);
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() 
	{
		// With app id "abc" and category "7" this gives BASE + "abc/board/7/", where BASE is the
		// provider address.
		String newFeedUrl = String.format(feedUrl, appId, categoryId);
		BoardRecords records = sendSignedRequest(newFeedUrl, BoardRecords.class);
		
		if(updateBadgeSession)
		{
			BadgeSession.saveBoard(getContext(), records);
		}

		return records;
	}

	@Override
	public void cancel() 
	{
		
	}

}
