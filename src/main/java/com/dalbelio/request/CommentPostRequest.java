/*
 * Posts one comment on a parent item to the configured comment post address and decodes the JSON
 * reply as a Response. The request object is built by getTokenSignedRequest, filled with post
 * parameters for the parent key, text, user name, avatar link and social network fields, sent, and
 * only then read. Any exception from these steps leaves performRequest to the caller.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.google.gson.Gson;

public class CommentPostRequest extends TLHttpRequest {

	private String parentType;
	private String parentId;
	private String message;
	private String username;
	private String imageUrl;
	private String snsType;
	private String snsId;
	
	public CommentPostRequest(Context context, String parentType, String parentId, String message, String username, String imageUrl, String snsType, String snsId) 
	{
		super(context);
		this.parentType = parentType;
		this.parentId = parentId;
		this.message = message;
		this.username = username;
		this.imageUrl = imageUrl;
		this.snsType = snsType;
		this.snsId = snsId;
	}

	@Override
	public Object performRequest() throws Exception 
	{
		TLRequest request = getTokenSignedRequest(MisterparkConfiguration.getInstance().commentPostURL);
		// The parent key joins type and id with an underscore, so "board" and "12" give
		// "board_12", the same key form the comment feed URLs use.
		request.addPostParameter("parent_id", parentType + "_" + parentId);
		request.addPostParameter("comment", message);
		request.addPostParameter("username", username);
		request.addPostParameter("avatarURL", imageUrl);
		request.addPostParameter("snstype", snsType);
		request.addPostParameter("snsid", snsId);
		// Must run before getResponseString, which reads the reply of this send.
		request.send();
		
		// A new Gson instance decodes the reply; an empty reply makes fromJson return null.
		return new Gson().fromJson(request.getResponseString(), Response.class);
	}

	@Override
	public void cancel()
	{
		
	}

}
