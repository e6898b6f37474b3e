/*
 * Holds a context without keeping it alive, and opens SharedPreferences whose names end in "_" and
 * the appId that the configuration holds at construction, so each app gets its own files.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;

import java.lang.ref.WeakReference;

/**
 * Session holder
 */
public class TLSession {
    private WeakReference<Context> contextRef;
    private String appId;

    public TLSession(Context context) {
        setContext(context);
        appId = MisterparkConfiguration.getInstance().appId;
    }

    public Context getContext() {
        // Returns null once the context has been garbage-collected, and both getSharedPreferences
        // methods then fail, so a strong reference must be kept elsewhere or setContext called
        // again.
        return contextRef.get();
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public SharedPreferences getSharedPreferences(int mode) {
        // The base name comes from a string resource, with "_" and appId appended.
        return getContext().getSharedPreferences(getContext().getString(R.string.mobitle_shared_preference) + "_" + appId, mode);
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return getContext().getSharedPreferences(name + "_" + appId, mode);
    }
}
