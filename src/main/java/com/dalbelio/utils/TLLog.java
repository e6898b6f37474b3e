/*
 * Writes debug messages to the Android log under one fixed tag; the ENABLED constant turns all
 * output off when set to false.
 */
package com.dalbelio.utils;

import android.util.Log;

public class TLLog {

    private static final String TAG = "TLLog";
    private static final boolean ENABLED = true;

    public static void d(String msg) {
        if (ENABLED) {
            Log.d(TAG, msg);
        }
    }
}
