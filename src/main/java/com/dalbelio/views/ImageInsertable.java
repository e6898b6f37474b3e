package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A target of ImageLoader: it shows a stub while the image loads, then the loaded bitmap.
 */
public interface ImageInsertable {
	/**
	 * The Activity the target lives in; ImageLoader delivers the bitmap on its UI thread.
	 */
	Context getContext();

	/**
	 * Receives the url it was loaded for, on the UI thread of getContext().
	 */
	void onBitmapLoaded(String url, Bitmap bitmap);

	void setStubImageDrawable(String url, Drawable drawable);

	void setStubImageResource(String url, int resourceId);
}
