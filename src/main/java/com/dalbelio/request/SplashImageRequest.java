/*
 * Downloads the splash image with an unsigned GET, passing true so the request's cacheTime is set
 * to -1, and decodes the bytes into a Bitmap; a null decode result makes request() throw.
 */
package com.dalbelio.request;

import android.content.Context;
import android.graphics.BitmapFactory;

public class SplashImageRequest extends TLHttpRequest {
	private String splashImageURL;
	
	public SplashImageRequest(Context context, String splashImageURL) {
		super(context);
		this.splashImageURL = splashImageURL;
	}

	@Override
	public Object performRequest() throws Exception {
		byte[] arr = sendUnsignedRequestBytes(this.splashImageURL, true);
		return BitmapFactory.decodeByteArray(arr, 0, arr.length);
	}

	@Override
	public void cancel() {
	}
}
