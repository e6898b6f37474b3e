/*
 * Keeps bitmaps by string key in a thread-safe map of soft references, so the garbage collector
 * may drop a bitmap under memory pressure; get then returns null just as for a missing key, and
 * put ignores a null key or bitmap.
 */
package com.dalbelio.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache {

    private ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    public Bitmap get(String id) {
        Bitmap b = null;
        if (id != null && cache.containsKey(id)) {
            SoftReference<Bitmap> ref = cache.get(id);
            b = ref == null ? null : ref.get(); // removed meanwhile by another thread
        }

        return b;
    }

    public void put(String id, Bitmap bitmap) {
        if (id != null && bitmap != null)
            cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void remove(String id) {
        cache.remove(id);
    }

    public void clear() {
        cache.clear();
    }

}
