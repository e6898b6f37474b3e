/*
 * Unregisters a push token with the server: it signs the unregister URL from resources with the
 * app id as a query parameter, posts the token, and returns the server's code paired with that
 * token.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;

public class FCMUnRegisterRequest extends TLHttpRequest {

	private String url;
	private String regId;
	
	/**
	 * Immutable pair of the server's result code and the token that was sent.
	 */
	public static class RequestResponse
	{
		private String code;
		private String regId;
		
		public RequestResponse(String code, String regId)
		{
			this.code = code;
			this.regId = regId;
		}

		/**
		 * @return the code
		 */
		public String getCode() {
			return code;
		}

		/**
		 * @return the regId
		 */
		public String getRegId() {
			return regId;
		}
		
		/**
		 * Overrides Object.toString even without the annotation, giving text such as "result code:
		 * 200, regId: abc".
		 */
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("result code: ").append(code).append(", regId: ").append(regId);
			return sb.toString();
		}
	}

	public FCMUnRegisterRequest(Context context, String regId) 
	{
		super(context);
		// Read from a string resource once, at construction.
		url = context.getString(R.string.misterpark_unregister_gcm_url);
		this.regId = regId;
	}

	@Override
	public Object performRequest() throws Exception 
	{
		// The app id is looked up at call time and appended as an app_id query parameter.
		TLRequest req = getSignedRequest(url + "?app_id=" + MisterparkConfiguration.getInstance().getAppId(getContext()));
		req.method = "POST";
		req.addPostParameter("token", regId);
		// The string sendRequest returns becomes the code field of the result.
		String code = sendRequest(req);
		return new RequestResponse(code, regId);

	}

	@Override
	public void cancel() 
	{

	}

}
