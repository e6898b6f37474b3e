/*
 * Deletes each entry directly inside files/tmp and keeps the directory; File.delete cannot remove
 * non-empty subdirectories.
 */
package com.dalbelio.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static void clearTmpDir(Context context) {
		File dir = new File(context.getFilesDir(), "tmp");
		if (dir.exists() && dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				new File(dir, child).delete();
			}
		}
	}
}
