/*
 * Fetches the comments of one parent item below a given comment id, building the URL from the
 * configured comment feed address, a parent key and the id, and decodes CommentRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CommentRecords;

public class CommentBottomRequest extends TLHttpRequest {

	private String bottomId;
	private String parentType;
	private String parentId;
	private String baseRequestFormat;
	
	public CommentBottomRequest(Context context, String parentType, String parentId, String bottomId) 
	{
		super(context);
		this.bottomId = bottomId;
		this.parentType = parentType;
		this.parentId = parentId;
		// Fills five slots: feed address, parent type and id joined by an underscore, the word
		// "bottom", then bottomId.
		this.baseRequestFormat = "%s%s_%s/%s/%s";
	}

	@Override
	public Object performRequest() 
	{
		// With type "board", id "12" and bottomId "99" this gives FEED + "board_12/bottom/99",
		// with no trailing slash.
		String requestUrl = String.format(baseRequestFormat, MisterparkConfiguration.getInstance().commentFeedURL , parentType, parentId, "bottom", bottomId);
		return sendSignedRequest(requestUrl, CommentRecords.class);
	}

	@Override
	public void cancel() 
	{
		
	}

}
