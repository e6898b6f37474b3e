/*
 * Sends one Facebook message through the shared AuthManager and reports success as a Boolean.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.auth.AuthManager;

public class FacebookMessageRequest extends TLHttpRequest {

	private String message;
	
	public FacebookMessageRequest(Context context, String message) 
	{
		super(context);
		this.message = message;
	}

	@Override
	public Object performRequest() 
	{
		AuthManager.getInstance().sendFacebookMessage(message);
		// True only means sendFacebookMessage returned without throwing; the result carries no
		// other detail.
		return true;
	}

	@Override
	public void cancel() 
	{
		
	}

}
