/*
 * Refreshes the application configuration, then downloads the app icon and the splash image and
 * writes each response's bytes to a local file named app_icon and app_splash. It extends
 * RunnableRequestCommand directly, so TLHttpRequest's null check on the result does not apply
 * here.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.utils.TLUtility;

public class IconSplashRefreshRequest extends RunnableRequestCommand {

	private MisterparkApplication application;
	private String appId;
	private String requestSecret;

	public IconSplashRefreshRequest(Context context, MisterparkApplication application,String appId, String requestSecret) {
		super(context);
		this.application = application;
		this.appId = appId;
		this.requestSecret = requestSecret;
	}

	@Override
	public Object request() throws Exception {
		// The refresh runs first because the icon and splash urls are read from the configuration
		// afterwards; a configuration that fails to load fails the request.
		if (!application.refresh(appId, requestSecret)) {
			throw new TLCodeException(TLCodeException.Code.REQUEST_NULL);
		}
		MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
		// Each download is a plain, unsigned TLRequest built from a url in the refreshed
		// configuration; the icon is fetched and written before the splash request starts.
		TLRequest r = new TLRequest(getContext(), configuration.icon72);
		r.send();
		TLUtility.writeToFile(getContext(), r.getResponseBytes(), "app_icon");

		r = new TLRequest(getContext(), configuration.splash480);
		r.send();
		TLUtility.writeToFile(getContext(), r.getResponseBytes(), "app_splash");
		// The returned Boolean only serves as a non-null marker that both downloads ran.
		return new Boolean(true);
	}

	@Override
	public void cancel() {
	}

}
