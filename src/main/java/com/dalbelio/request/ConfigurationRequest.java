/*
 * Fetches the Android configuration for one app id from the provider feed address and decodes it
 * as MisterparkConfigurationRecords, signing with an optional secret.
 */
package com.dalbelio.request;

import android.content.Context;
import android.util.Log;

import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfigurationRecords;

public class ConfigurationRequest extends TLHttpRequest {

	private String appId;
	private String requestSecret;
	
	public ConfigurationRequest(Context context, String appId) 
	{
		// Without a secret, null is passed on to the three-argument sendSignedRequest.
		this(context, appId, null);
	}
	
	public ConfigurationRequest(Context context, String appId, String requestSecret) 
	{
		super(context);
		this.appId = appId;
		this.requestSecret = requestSecret;
	}

	@Override
	public Object performRequest() 
	{
		// The base address is read at each call and is followed by the app id and the fixed
		// "/android_config/" segment.
		String configFeedUrl = AppInfoFactory.getAppInfo(getContext()).getProviderFeedUrl() + appId + "/android_config/";
		// Logs the full URL at info level under the tag "MP".
		Log.i("MP", "config url: " +  configFeedUrl);
		return sendSignedRequest(configFeedUrl, requestSecret, MisterparkConfigurationRecords.class);
	}
	

	@Override
	public void cancel() 
	{
		
	}

}
