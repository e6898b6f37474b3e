/*
 * Fetches the issue records through IssueRequest, then refreshes the application configuration
 * with the given app id and request secret, and returns the issue result. A false refresh result
 * does not fail this request, but IssueRequest.request() throws before the refresh when its
 * response is null.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.MisterparkApplication;

public class IssueApplicationRefreshRequest extends TLHttpRequest {

	private MisterparkApplication application;
	private String appId;
	private String requestSecret;

	public IssueApplicationRefreshRequest(Context context, String appId, String requestSecret, MisterparkApplication application) {
		super(context);
		this.application = application;
		this.appId = appId;
		this.requestSecret = requestSecret;
	}

	@Override
	public Object performRequest() throws Exception {
		Object o = new IssueRequest(getContext()).request();
		application.refresh(appId, requestSecret);
		return o;
	}

	@Override
	public void cancel() {
	}

}
