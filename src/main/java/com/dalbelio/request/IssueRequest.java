/*
 * Builds an unsigned GET for the provider's issue endpoint, logs the url and parses the reply into
 * IssueRecords.
 */
package com.dalbelio.request;

import android.content.Context;
import android.util.Log;

import com.dalbelio.R;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.record.IssueRecords;
import com.dalbelio.utils.GlobalSession;

public class IssueRequest extends TLHttpRequest {

	public IssueRequest(Context context) {
		super(context);
	}

	@Override
	public Object performRequest() {
		Context context = getContext();
		String issueNumber = GlobalSession.getIssueNumber(context, "0");
		// Showcase builds always query as app "1"; other builds use the app_id string resource.
		String appId =  context.getResources().getBoolean(R.bool.showcase) ? "1" : context.getString(R.string.app_id);
		String version = context.getString(R.string.app_version_name);
		// Example: issue number 5, app id 7 and version 1.2 give the provider issue url followed
		// by "5/?app_id=7&version=1.2"; the values are appended without url encoding.
		String url = AppInfoFactory.getAppInfo(context).getProviderIssueUrl() +issueNumber + "/" + "?app_id=" + appId + "&version="+version;

		Log.i("MP", "url: "+url);
		return sendUnsignedRequest(url, IssueRecords.class);
	}

	@Override
	public void cancel() {
	}

}
