/*
 * Posts a scanned QR string to the configured punch endpoint. A POST that already carries a CSRF
 * token gets the qrstring parameter, and the JSON reply is parsed into a PunchPostRecord. The
 * constructor keeps the configuration instance, and the post url is read from it when
 * performRequest runs.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.PunchPostRecord;

public class PunchPostRequest extends TLHttpRequest {

	private String qrString;
	private MisterparkConfiguration configuration;

	public PunchPostRequest(Context context, String qrString) {
		super(context);
		this.qrString = qrString;
		configuration = MisterparkConfiguration.getInstance();
	}

	@Override
	public Object performRequest() throws Exception {
		TLRequest r = getTokenSignedRequest(configuration.components.punch.postURL);
		r.addPostParameter("qrstring", qrString);
		return sendRequest(r, PunchPostRecord.class);
	}

	@Override
	public void cancel() {
	}

}
