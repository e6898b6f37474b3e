// Stand-in for GreenDroid's GDApplication: an Application that names the home screen and keeps the image cache.
package greendroid.app;

import android.app.Application;

import greendroid.image.ImageCache;

public class GDApplication extends Application {

	private ImageCache mImageCache;

	/**
	 * The activity the action bar's home button opens; null means the button does nothing.
	 */
	public Class<?> getHomeActivityClass() {
		return null;
	}

	/**
	 * One URL to Bitmap cache for the whole application, made on first use.
	 */
	public synchronized ImageCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = new ImageCache();
		}
		return mImageCache;
	}
}
