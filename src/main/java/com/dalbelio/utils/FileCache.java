package com.dalbelio.utils;

import android.content.Context;

import java.io.File;

/**
 * The image loader's files, one per URL, in the app's cache directory.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // A subdirectory, so clear() leaves TLRequest's cache files, which sit directly in the
        // cache dir, alone.
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * The file for the URL; it need not exist yet.
     */
    public File getFile(String url) {
        return new File(cacheDir, TLUtility.md5(url));
    }

    public void remove(String url) {
        getFile(url).delete();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        // null when the directory cannot be listed.
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
