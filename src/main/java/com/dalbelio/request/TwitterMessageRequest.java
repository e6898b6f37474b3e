/*
 * Sends the stored message through AuthManager when performRequest runs, and returns true unless
 * that call throws.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.auth.AuthManager;

public class TwitterMessageRequest extends TLHttpRequest{
	
	private String message;
	public TwitterMessageRequest(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	public Object performRequest() {
		AuthManager.getInstance().sendTwitterMessage(message);
		// Whatever sendTwitterMessage reports is not read here, so true only means no exception
		// was thrown.
		return true;
	}

	@Override
	public void cancel() {
		
	}

}
