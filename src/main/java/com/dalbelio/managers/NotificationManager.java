/*
 * Static helpers that read and write notification settings in the app's default SharedPreferences.
 * Notifications count as on until set otherwise, and the device token counts as unregistered until
 * setDeviceTokenRegistered stores true.
 */
package com.dalbelio.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationManager
{
	public static final String PREF_DEVICE_TOKEN = "PREF_DEVICE_TOKEN";
	public static final String PREF_DEVICE_TOKEN_REGISTERED = "PREF_DEVICE_TOKEN_REGISTERED";
	public static final String PREF_NOTIFICATION_ON = "PREF_NOTIFICATION_ON";

	public static void setDeviceTokenRegistered(Context context, boolean registered)
	{
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_DEVICE_TOKEN_REGISTERED, registered);
		edit.apply();
	}

	public static boolean isNotificationOn(Context context)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean(PREF_NOTIFICATION_ON, true);
	}

	public static void setNotificationOn(Context context, boolean notificationOn)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_NOTIFICATION_ON, notificationOn);
		edit.apply();
	}

	public static boolean isDeviceTokenRegistered(Context context)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean(PREF_DEVICE_TOKEN_REGISTERED, false);
	}
}
