/*
 * Reads a file from the app's assets into a String. getStringFromAsset opens the asset and hands
 * the stream to convertStreamToString, which copies it byte by byte and closes it. Errors are only
 * logged, so callers get empty or partial text instead of an exception.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

	private static final String TAG = "AssetReader";

	public static String getStringFromAsset(Context context, String assetName) {
		// Stays empty if the asset cannot be opened.
		String result = "";
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(assetName);
			result = convertStreamToString(is);
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					Log.d(TAG, ex.getMessage());
				}
			}
		}
		return result;
	}

	public static 
	String convertStreamToString(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// One byte per read() until -1 marks end of stream; on IOException the bytes read so
			// far are still returned.
			int i = is.read();
			while (i != -1) {
				baos.write(i);
				i = is.read();
			}
		} catch (IOException ex) {
			Log.d(TAG, ex.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException ex) {
				Log.d(TAG, ex.getMessage());
			}
		}
		// Bytes are decoded with the platform default charset.
		return baos.toString();
	}
}
