/*
 * Keeps a persisted list of AppInfo records under a single storage key, and an in-memory
 * configuration string. Each change reads the whole list through getAppList, edits it and writes
 * it back whole through saveAppList. addApp and removeApp do that read-edit-save inside a Runnable
 * handed to SimpleRequest and started with runDialog. getAppInfo does a linear scan of the same
 * list by id.
 */
package com.dalbelio.utils;

import android.content.Context;

import com.dalbelio.request.SimpleRequest;

import java.io.Serializable;
import java.util.ArrayList;

public class AppSession extends TLSession {

    public AppSession(Context context) {
        super(context);
    }

    /**
     * Storage key for the whole AppInfo list; each read and write covers the complete list.
     */
    private static final String APP_INDEX = "AppSession.index";
    
    /**
     * 取得使用過的APP列表
     */
    public ArrayList<AppInfo> getAppList() {
        ArrayList<AppInfo> apps = (ArrayList<AppInfo>)TLUtility.readFromFileWithAppId(getContext(), APP_INDEX);
        // A null read result becomes an empty list, so callers can iterate and append without a
        // null check.
        if (apps == null) {
            apps = new ArrayList<AppInfo>();
        }
        return apps;
    }

    /**
     * Static, so every AppSession instance shares this one value; it lives only in memory and is
     * never written to storage.
     */
    private static String configurationRecords;

    public void putTempConfiguration(String records) {
        configurationRecords = records;
    }

    public String getTempConfiguration() {
        return configurationRecords;
    }

    /**
     * 取得App資訊
     */
    public AppInfo getAppInfo(String appId) {
        // A null appId returns null without reading storage; otherwise the first entry whose id
        // equals appId is returned, or null if none matches.
        if (appId != null) {
            ArrayList<AppInfo> apps = getAppList();
            for (AppInfo app : apps) {
                if (appId.equals(app.id)) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Replaces whatever was stored under APP_INDEX with this list and returns the write result.
     */
    private boolean saveAppList(ArrayList<AppInfo> apps) {
        return TLUtility.writeToFileWithAppId(getContext(), apps, APP_INDEX);
    }

    /**
     * 新增App資訊
     */
    public void addApp(final AppInfo info) {
        // The stored list changes only when SimpleRequest runs this Runnable, not when addApp
        // returns.
        new SimpleRequest(getContext(), new Runnable() {
            public void run() {
                ArrayList<AppInfo> apps = getAppList();
                for (AppInfo app : apps) {
                    // An entry with the same id already present makes the Runnable return without
                    // saving, so the earlier entry is kept and the new one dropped.
                    if (app.id.equals(info.id)) {
                        return;
                    }
                }
                apps.add(info);
                saveAppList(apps);
            }
        }).runDialog();
    }

    /**
     * Writes an empty list rather than deleting the key, so getAppList afterwards returns an empty
     * list.
     */
    public boolean clear() {
        return TLUtility.writeToFileWithAppId(getContext(), new ArrayList<AppInfo>(),
                APP_INDEX);
    }
    
    /**
     * 刪除APP資訊
     */
    public void removeApp(final String id) {
        new SimpleRequest(getContext(), new Runnable() {
            public void run() {
                ArrayList<AppInfo> baseApps = getAppList();
                // Entries are removed from a shallow copy because removing from baseApps while
                // iterating it with for-each would throw ConcurrentModificationException; every
                // entry with a matching id is removed.
                ArrayList<AppInfo> cloneApps = (ArrayList<AppInfo>)baseApps.clone();
                for (AppInfo app : baseApps) {
                    if (app.id.equals(id)) {
                        cloneApps.remove(app);
                    }
                }
                saveAppList(cloneApps);
            }
        }).runDialog();
    }
    
    /**
     * Serializable so the list can be written to storage; keeping serialVersionUID at 1 lets lists
     * saved earlier still deserialize.
     */
    public static class AppInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String id;
        public String url;
        public String name;
        public String requestSecret;
        
        public AppInfo(String id, String url, String name, String requestSecret) {
            this.id = id;
            this.url = url;
            this.name = name;
            this.requestSecret = requestSecret;
        }
    }
}
