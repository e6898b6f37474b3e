/*
 * Counts punches on a punch card for each app. The current count lives in SharedPreferences named
 * from PREFS_NAME and the configured appId. The time each punch was earned lives in a map from
 * punch index to epoch milliseconds, written through TLUtility's private storage. The full count
 * comes from the app configuration; a full count of 0 makes isFull always return false and
 * increaseCount do nothing.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelio.configuration.MisterparkConfiguration;

import java.util.Date;
import java.util.HashMap;

public class PunchSession {


    private static final String PREFS_NAME = "PUNCH_MANAGER";
    private static final String PREFS_PUNCHED_COUNT = "PUNCHED_COUNT";
    private static final String PUNCH_DATE_MAP = "PunchSession.punch_date_map";

    private static void saveCount(Context context, int count) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putInt(PREFS_PUNCHED_COUNT, count);
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    private static HashMap<Integer, Long> getDateMap(Context context) {
        HashMap<Integer, Long> map = (HashMap<Integer, Long>) TLUtility.readFromPrivateStorageWithAppId(context, PUNCH_DATE_MAP);
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    private static boolean saveDateMap(Context context, HashMap<Integer, Long> dateMap) {
        return TLUtility.writeToPrivateStorageWithAppId(context, dateMap, PUNCH_DATE_MAP);
    }

    /**
     * パンチがいっぱいかどうか
     */
    public static boolean isFull(Context context) {
        int totalCount = MisterparkConfiguration.getInstance().components.punch.getFullPunchCount(context);

        if (totalCount == 0) {
            return false;
        }

        Integer countInteger = getCount(context);
        return countInteger != null && countInteger >= totalCount;
    }

    /**
     * 現在いくつパンチがたまっているか
     */
    public static Integer getCount(Context context) {
        return getPreference(context).getInt(PREFS_PUNCHED_COUNT, 0);
    }

    /**
     * 指定された番号のパンチがたまった日
     *
     * @param context
     * @param i パンチの番号
     * @return Date オブジェクト
     */
    public static Date getDate(Context context, int i) {
        // Index i is zero-based, matching the keys increaseCount writes; returns null when that
        // punch has no recorded time.
        Long milliSec = getDateMap(context).get(i);
        return milliSec == null ? null : new Date(milliSec);
    }

    /**
     * 指定の数だけパンチをためる
     *
     * @param context
     * @param increaseCount 追加するパンチの数
     */
    public static void increaseCount(Context context, int increaseCount) {
        // Stamps the current time on each new index from the old count up to one below the new
        // count, then saves the map and the plain sum. Example: count 2 and increaseCount 3 stamp
        // indices 2, 3 and 4 and store 5. The sum is not capped at the full count.
        int totalCount = MisterparkConfiguration.getInstance().components.punch.getFullPunchCount(context);

        if (totalCount == 0) {
            return;
        }

        int currentCount = getCount(context);
        int addedCount = getCount(context) + increaseCount;

        HashMap<Integer, Long> dateMap = getDateMap(context);

        for (int i = currentCount; i < addedCount; i++) {
            dateMap.put(i, new Date().getTime());
        }

        saveDateMap(context, dateMap);
        saveCount(context, getCount(context) + increaseCount);
    }

    /**
     * パンチのカウントをリセットする
     */
    public static void clearCount(Context context) {
        // Only the count is reset; the date map keeps earlier entries, and later punches at the
        // same index overwrite them.
        saveCount(context, 0);
    }

    private static SharedPreferences getPreference(Context ctx) {
        String appId = MisterparkConfiguration.getInstance().appId;
        // The file name includes appId, so each configured app keeps its own count.
        return ctx.getSharedPreferences(PREFS_NAME + "_" + appId, Context.MODE_PRIVATE);
    }

}
