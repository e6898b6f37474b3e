package com.dalbelio.configuration;

import android.content.Context;

/**
 * Hands out the app's one AppInfo.
 */
public class AppInfoFactory {

    /**
     * Created on the first call and never replaced.
     */
    private static AppInfo appInfo;

    /**
     * The instance is re-pointed at the application context on every call, so it outlives the
     * activity that asked for it.
     */
    public static synchronized AppInfo getAppInfo(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (appInfo == null) {
            appInfo = new AppzoneAppInfo(applicationContext);
        } else {
            appInfo.setContext(applicationContext);
        }
        return appInfo;
    }

}
