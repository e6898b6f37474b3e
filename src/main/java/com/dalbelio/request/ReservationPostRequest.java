/*
 * Submits a reservation as a POST, already carrying a CSRF token, to the configured reservation
 * url, with name, time, contact and comment as form parameters; the JSON reply is parsed into
 * ReservationPostRecords. The values are sent as given, and nothing here checks or formats them.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.ReservationPostRecords;

public class ReservationPostRequest extends TLHttpRequest {
	
	private String name;
	private String time;
	private String contact;
	private String comment;

	public ReservationPostRequest(Context context, String name, String time, String contact, String comment) {
		super(context);
		this.name = name;
		this.time = time;
		this.contact = contact;
		this.comment = comment;
	}

	@Override
	public Object performRequest() throws Exception {
		TLRequest r = getTokenSignedRequest(MisterparkConfiguration.getInstance().components.reservation.postUrl);
		r.addPostParameter("name", this.name);
		r.addPostParameter("time", this.time);
		r.addPostParameter("contact", this.contact);
		r.addPostParameter("comment", this.comment);

		return sendRequest(r, ReservationPostRecords.class);
	}

	@Override
	public void cancel() {
	}

}
