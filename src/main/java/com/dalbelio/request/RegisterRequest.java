/*
 * Signs up a new user with a POST that already carries a CSRF token, sent to the provider's signup
 * endpoint for the configured app id. The POST carries the username and password, plus the file's
 * bytes as an avatar upload when an image file is given. The JSON reply is parsed into
 * AuthTokenRecords and returned. A null reply parses to null, which request() turns into a
 * TLCodeException.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.AuthTokenRecords;
import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;

import java.io.File;

public class RegisterRequest extends TLHttpRequest {
	private String id;
	private String password;
	private File imageFile;

	private AuthManager authManager;

	public RegisterRequest(Context context, String id, String password, String imageFilePath) {
		// A null path maps to a null File, which skips the avatar upload.
		this(context, id, password, (imageFilePath == null)?null:new File(imageFilePath));
	}

	public RegisterRequest(Context context, String id, String password, File imageFile) {
		super(context);
		this.id = id;
		this.password = password;
		this.imageFile = imageFile;
		this.authManager = AuthManager.getInstance();
	}

	@Override
	public Object performRequest() throws Exception {
		TLRequest r = getTokenSignedRequest(AppInfoFactory.getAppInfo(getContext()).getProviderHost() + "/users/signup/?app_id="
				+ MisterparkConfiguration.getInstance().appId);
		r.addPostParameter("username", this.id);
		r.addPostParameter("password", this.password);

		if (imageFile != null) {
			r.addPostFile("avatar", TLUtility.getBytesFromFile(imageFile));
		}

		r.send();
		
		return new Gson().fromJson(r.getResponseString(), AuthTokenRecords.class);
	}

	@Override
	public void cancel() {
	}
}
