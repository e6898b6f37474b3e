/*
 * Stores an issue number and a first-launch flag through TLUtility private storage. The issue
 * number uses the plain private-storage calls. The first-launch flag has an app-id variant and a
 * variant with an explicit prefix. Both flag variants read true until something is saved.
 */
package com.dalbelio.utils;

import android.content.Context;

public class GlobalSession {
    private static final String GLOBAL_IS_FIRST_LAUNCH = "mobitle_first_launch";
    private static final String GLOBAL_ISSUE_NO = "mobitle_issue_no";
    
    public static boolean saveIssueNumber(Context context, String issueNo) {
        return TLUtility.writeToPrivateStorage(context, issueNo, GLOBAL_ISSUE_NO);
    }

    /**
     * Falls back to the caller's default when nothing is stored.
     */
    public static String getIssueNumber(Context context, String defaultIssueNo) {
        String result = (String)TLUtility.readFromPrivateStorage(context, GLOBAL_ISSUE_NO);
        return result != null ? result : defaultIssueNo;
    }

    public static boolean saveFirstLaunch(Context context, Boolean firstLaunch) {
        return TLUtility.writeToPrivateStorageWithAppId(context, firstLaunch, GLOBAL_IS_FIRST_LAUNCH);
    }
    
    public static Boolean getFirstLaunch(Context context) {
        Boolean result = (Boolean)TLUtility.readFromPrivateStorageWithAppId(context, GLOBAL_IS_FIRST_LAUNCH);
        // A missing value counts as a first launch, so this stays true until saveFirstLaunch
        // stores false.
        return result == null ? true : result;
    }

    public static boolean saveFirstLaunch(Context context, Boolean firstLaunch, String prefix) {
        return TLUtility.writeToPrivateStorage(context, firstLaunch, GLOBAL_IS_FIRST_LAUNCH, prefix);
    }
    
    /**
     * Reads the flag saved under this prefix, so only a save with the same prefix changes what
     * this returns.
     */
    public static Boolean getFirstLaunch(Context context, String prefix) {
        Boolean result = (Boolean)TLUtility.readFromPrivateStorage(context, GLOBAL_IS_FIRST_LAUNCH, prefix);
        return result == null ? true : result;
    }
}
