/*
 * Signs a user in. It gets a POST request that already carries a CSRF token and sends the username
 * and password to the provider's signin endpoint for the configured app id. The JSON reply is
 * parsed into AuthTokenRecords, and the access key and secret are handed to AuthManager before the
 * records are returned.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.AuthTokenRecords;
import com.google.gson.Gson;

public class LoginRequest extends TLHttpRequest {
	private String id;
	private String password;
	private AuthManager authManager = AuthManager.getInstance();

	public LoginRequest(Context context, String id, String password) {
		super(context);
		this.id = id;
		this.password = password;
	}

	@Override
	public Object performRequest() throws Exception {
		TLRequest r = getTokenSignedRequest(AppInfoFactory.getAppInfo(getContext()).getProviderHost() + "/users/signin/?app_id="
				+ MisterparkConfiguration.getInstance().appId);

		r.addPostParameter("username", this.id);
		r.addPostParameter("password", this.password);
		r.send();

		// The reply is parsed straight from the TLRequest, so sendRequest's logging and its
		// lastResponse update are bypassed.
		AuthTokenRecords tr = new Gson().fromJson(r.getResponseString(), AuthTokenRecords.class);
		authManager.loginMobitle(tr.access_key, tr.access_secret);

		return tr;
	}

	@Override
	public void cancel() {
	}
}
