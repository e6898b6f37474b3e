/*
 * Logs in with an existing Twitter AccessToken by passing it to AuthManager.loginTwitter and
 * returning that result; a null result makes request() throw a TLCodeException.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.auth.AuthManager;

import twitter4j.auth.AccessToken;

public class TwitterAccessTokenLoginRequest extends TLHttpRequest {

	private AuthManager authManager = AuthManager.getInstance();
	private AccessToken token;

	public TwitterAccessTokenLoginRequest(Context c, AccessToken token) {
		super(c);
		this.token = token;
	}

	@Override
	public Object performRequest() {
		return authManager.loginTwitter(token);
	}

	@Override
	public void cancel() {
	}

}
