package com.dalbelio.request;

import android.content.Context;

/**
 * Performs no network work and returns null.
 */
public class SliderRequest extends TLHttpRequest {

	public SliderRequest(Context context) {
		super(context);
	}

	@Override
	public Object performRequest() {
		// The call's result is ignored.
		getContext();
		return null;
	}

	@Override
	public void cancel() {
	}

}
