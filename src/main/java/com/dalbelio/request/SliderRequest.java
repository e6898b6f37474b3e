package com.dalbelio.request;

import android.content.Context;

/**
 * Fetches the home feed (HomeFeedRequest), whose records have the slider's shape.
 */
public class SliderRequest extends TLHttpRequest {

	public SliderRequest(Context context) {
		super(context);
	}

	@Override
	public Object performRequest() {
		return new HomeFeedRequest(getContext()).performRequest();
	}

	@Override
	public void cancel() {
	}

}
