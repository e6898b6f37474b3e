/*
 * Fetches the coupon feed for one version from the coupon component of the shared configuration
 * and decodes it as CouponRecords. The component is picked up at construction; without it
 * performRequest returns null and no request is sent.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CouponRecords;

public class CouponRequest extends TLHttpRequest {

	private MisterparkConfiguration.Components.CouponComponent component;
	private String version;
	
	public CouponRequest(Context context, String version) 
	{
		super(context);
		
		// A null version leaves the field null, so the URL then ends in "null/".
		if(version != null)
		{
			this.version = version;
		}
		
		// Stops early when the configuration or its components are missing, leaving component null
		// for performRequest and getRequestUrl.
		if(MisterparkConfiguration.getInstance() == null ||
			MisterparkConfiguration.getInstance().components == null)
		{
			return;
		}
		
		this.component = MisterparkConfiguration.getInstance().components.coupon;
	}

	@Override
	public Object performRequest() 
	{	
		CouponRecords records = null;
		
		if(component == null)
		{
			records = null;
		}
		else
		{
			// With a coupon feedUrl ending in "coupon/" and version "3" this gives "coupon/3/" at
			// its end.
			String url = component.feedUrl + this.version + "/";
			records = sendSignedRequest(url, CouponRecords.class);
		}
		
		return records;
	}

	@Override
	public void cancel() 
	{
		
	}
	
	/**
	 * Builds the same URL performRequest would send, without sending it, or null when no coupon
	 * component was found.
	 */
	public String getRequestUrl()
	{
		return component == null ? null : component.feedUrl + this.version + "/";
	}

}
