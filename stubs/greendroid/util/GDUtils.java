// Stand-in for GreenDroid's GDUtils: reaches the application-wide image cache.
package greendroid.util;

import android.content.Context;

import greendroid.app.GDApplication;
import greendroid.image.ImageCache;

public class GDUtils {

	/**
	 * The context's application must be a GDApplication.
	 */
	public static ImageCache getImageCache(Context context) {
		return ((GDApplication) context.getApplicationContext()).getImageCache();
	}
}
