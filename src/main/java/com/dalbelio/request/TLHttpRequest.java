/*
 * Base for HTTP-backed commands. request() calls the subclass's performRequest and turns a null
 * result into a TLCodeException, so a null result is never reported as success. The helpers build
 * a TLRequest for a url, optionally attach a signed form of it, send it, keep the body in
 * lastResponse and parse it with Gson into the requested class. getTokenSignedRequest first runs
 * GetTokenRequest and reuses its last TLRequest as a POST that carries the CSRF token.
 */
package com.dalbelio.request;

import android.content.Context;
import android.util.Log;

import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class TLHttpRequest extends RunnableRequestCommand {
	public static final String TAG = "MISTERPARK";
	/**
	 * Holds the body from the most recent sendRequest(TLRequest) call; byte downloads and direct
	 * send() calls made by subclasses do not update it.
	 */
	protected String lastResponse;

	public TLHttpRequest(Context context) {
		super(context);
	}

	@Override
	public Object request() throws Exception {
		Object r = performRequest();
		if (r == null) {
			throw new TLCodeException(TLCodeException.Code.REQUEST_NULL);
		}
		return r;
	}

	protected abstract Object performRequest() throws Exception;

	public String getResponseString() {
		return lastResponse;
	}

	/**
	 * Passes the Context to TLUtility.getSafeUrl, while the overload below passes a
	 * caller-supplied request secret instead.
	 */
	protected String getSignedUrl(String url) {
		return TLUtility.getSafeUrl(getContext(), url);
	}

	protected String getSignedUrl(String url, String requestSecret) {
		return TLUtility.getSafeUrl(url, requestSecret);
	}

	protected TLRequest getSignedRequest(String url) {
		TLRequest r = getRequest(url);
		r.signedUrl = getSignedUrl(url);
		return r;
	}

	protected TLRequest getSignedRequest(String url, String requestSecret) {
		TLRequest r = getRequest(url);
		r.signedUrl = getSignedUrl(url, requestSecret);
		return r;
	}

	protected TLRequest getRequest(String url) {
		return new TLRequest(getContext(), url);
	}

	protected <T> T sendUnsignedRequest(String url, Class<T> cls) {
		return sendRequest(getRequest(url), cls);
	}

	protected String sendUnsignedRequest(String url) {
		return sendRequest(getRequest(url));
	}

	protected byte[] sendUnsignedRequestBytes(String url) {
		return sendRequestBytes(getRequest(url));
	}

	protected byte[] sendUnsignedRequestBytes(String url, boolean isCache) {
		return sendRequestBytes(getRequest(url), isCache);
	}

	protected <T> T sendSignedRequest(String url, Class<T> cls) {
		return sendRequest(getSignedRequest(url), cls);
	}

	protected String sendSignedRequest(String url) {
		return sendRequest(getSignedRequest(url));
	}

	protected <T> T sendSignedRequest(String url, String requestSecret, Class<T> cls) {
		return sendRequest(getSignedRequest(url, requestSecret), cls);
	}

	/**
	 * When useISO8601() is true, JSON dates are parsed with the pattern yyyy-MM-dd HH:mm:ssZ;
	 * otherwise a default Gson is used. A null body parses to null.
	 */
	protected <T> T sendRequest(TLRequest request, Class<T> cls) {
		T r;
		if (useISO8601()) {
			Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZ").create();
			r = gsonInstance.fromJson(sendRequest(request), cls);
		} else {
			r = new Gson().fromJson(sendRequest(request), cls);

		}
		return r;
	}

	protected String sendRequest(TLRequest request) {
		request.send();
		lastResponse = request.getResponseString();
		Log.i("MP_REQUEST", "request url: " + request.url);
		Log.i("MP_REQUEST", "response: " + lastResponse);
		return lastResponse;
	}

	protected byte[] sendRequestBytes(TLRequest request) {
		request.send();
		return request.getResponseBytes();
	}

	protected byte[] sendRequestBytes(TLRequest request, boolean isCache) {
		// Setting cacheTime to -1 when isCache is true is the only difference from the
		// one-argument overload.
		if (isCache) {
			request.cacheTime = -1L;
		}
		request.send();
		return request.getResponseBytes();
	}

	public boolean useISO8601() {
		return false;
	}

	protected TLRequest getTokenSignedRequest(String url) throws Exception {
		GetTokenRequest gt = new GetTokenRequest(getContext());
		// The TLRequest that getLastRequest returns after the token call is reused: its url,
		// signedUrl and method are overwritten, and the CSRF token is added as a POST parameter.
		GetTokenRequest.Token token = (GetTokenRequest.Token) gt.request();
		TLRequest r = gt.getLastRequest();
		// As in getSignedRequest, the plain url goes into url and the signed form into signedUrl.
		r.url = url;
		r.signedUrl = getSignedUrl(url);
		r.method = "POST";
		r.addPostParameter("csrfmiddlewaretoken", token.token);
		return r;
	}

}
