/*
 * Fetches the comments of one parent item, either from the start or above a given comment id, from
 * the configured comment feed address, and decodes CommentRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CommentRecords;

public class CommentTopRequest extends TLHttpRequest {

	private String topId;
	private String parentType;
	private String parentId;
	private String baseRequestFormat;
	private String optRequestFormat;
	
	public CommentTopRequest(Context context, String parentType, String parentId, String topId) 
	{
		super(context);
		this.topId = topId;
		this.parentType = parentType;
		this.parentId = parentId;
		// The base part names the parent; the optional part adds the "top" marker and the id.
		this.baseRequestFormat = "%s%s_%s";
		this.optRequestFormat = "/%s/%s/";
	}

	@Override
	public Object performRequest() 
	{
		String requestUrl;
		
		// With type "board" and id "12", a null topId gives FEED + "board_12" with no trailing
		// slash, while topId "99" gives FEED + "board_12/top/99/" with one.
		if(topId == null)
		{
			requestUrl = String.format(baseRequestFormat, MisterparkConfiguration.getInstance().commentFeedURL , parentType, parentId);
		}
		else
		{
			requestUrl = String.format(baseRequestFormat + optRequestFormat, MisterparkConfiguration.getInstance().commentFeedURL , parentType, parentId, "top", topId);
		}
		return sendSignedRequest(requestUrl, CommentRecords.class);
	}

	@Override
	public void cancel() 
	{
		
	}

}
