// Stand-in for GreenDroid's ImageCache: an in-memory URL to Bitmap cache that the garbage collector may empty.
package greendroid.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	private final Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * null when the URL was never put or its bitmap has been collected.
	 */
	public synchronized Bitmap get(String url) {
		SoftReference<Bitmap> ref = mCache.get(url);
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String url, Bitmap bitmap) {
		mCache.put(url, new SoftReference<Bitmap>(bitmap));
	}
}
