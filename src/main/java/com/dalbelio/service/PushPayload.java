/*
 * Holds the fields of a push notification as a Serializable object, converting the delivery time
 * from text to a long in the constructor.
 */
package com.dalbelio.service;

import java.io.Serializable;

public class PushPayload implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;
	public String appId;
	public String pushType;
	public int couponId;
	public String message;
	public String link;
	public long when;
	public PushPayload(String pushType, String id, String title, String message,
			String when, String link, int couponId) {
		this.appId = id;
		this.title = title;
		this.message = message;
		// Long.parseLong throws NumberFormatException when when is null or not a decimal number,
		// so construction fails.
		this.when = Long.parseLong(when);
		this.link = link;
		this.pushType = pushType;
		this.couponId = couponId;
	}
	
	@Override
	public String toString()
	{
    	// Leaves out appId, link and when.
    	return "title: "+title+", pushType: "+pushType+", msg: "+message+ ", couponId: "+couponId;
	}

}
