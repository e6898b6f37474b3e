/*
 * Requests a token for the configured app id from the configured token URL and decodes the JSON
 * reply into a Token holding one string. The request object used is kept in lastRequest so callers
 * can inspect it afterwards.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.google.gson.Gson;

public class GetTokenRequest extends TLHttpRequest 
{
	private String requestFormat;
	/**
	 * Assigned before send, so it holds the request even when send throws; it is reachable both
	 * directly and through getLastRequest.
	 */
	public TLRequest lastRequest;

	public class Token
	{
		public String token;
	}
	
	/**
	 * コンストラクタ。
	 */
	public GetTokenRequest(Context context) 
	{
		super(context);
		this.requestFormat = "%s?app_id=%s";
	}

	@Override
	public Object performRequest() 
	{
		// With app id "abc" this gives TOKEN_URL + "?app_id=abc"; the app id is read from the
		// configuration field, not through getAppId.
		String requestURL = String.format(requestFormat, MisterparkConfiguration.getInstance().getTokenURL, MisterparkConfiguration.getInstance().appId);
		TLRequest request = getSignedRequest(requestURL);
		lastRequest = request;
		request.send(false);
		// A JSON object with a "token" member fills Token.token; an empty reply makes fromJson
		// return null.
		return new Gson().fromJson(request.getResponseString(), Token.class);
	}
	
	public TLRequest getLastRequest()
	{
		return lastRequest;
	}

	@Override
	public void cancel() 
	{
		
	}

}
