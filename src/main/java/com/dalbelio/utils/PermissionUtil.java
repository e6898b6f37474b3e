/*
 * Checks runtime permissions for an Activity and, when one is missing, asks for it, first showing
 * an explanatory dialog when Android reports that a rationale is due. The three has…Permission
 * helpers each pair a permission with a request code and a message string and pass them to
 * isPermissionGranted.
 */
package com.dalbelio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalbelio.R;

public class PermissionUtil {

    /**
     * Request codes come back with the user's answer to the Activity's onRequestPermissionsResult;
     * the helpers below pass 4 for camera, 6 for location and 7 for storage.
     */
    public static final int APP_PERMISSIONS_REQUEST_ACCOUNTS = 3;
    public static final int APP_PERMISSIONS_REQUEST_CAMERA = 4;
    public static final int APP_PERMISSIONS_REQUEST_LOCATION = 5;

    public static final int APP_PERMISSIONS_LOCATION = 6;
    public static final int APP_PERMISSIONS_STORAGE = 7;

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the request
     * and returns false at once, before the user answers, so callers must act again from the
     * Activity's result callback. Pressing cancel in the rationale dialog only closes it, and no
     * request is made.
     */
    public static boolean isPermissionGranted(final Activity a, final int requestCode, final String permission, String infoMessage) {
        if (ContextCompat.checkSelfPermission(a, permission) != PackageManager.PERMISSION_GRANTED) {
            // not granted yet.
            if (ActivityCompat.shouldShowRequestPermissionRationale(a, permission)) {
                // show warning.
                new AlertDialog.Builder(a).setMessage(infoMessage).setPositiveButton(a.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(a, new String[]{permission}, requestCode);
                    }
                }).setNegativeButton(a.getString(R.string.cancel), null).show();
            } else {
                ActivityCompat.requestPermissions(a, new String[]{permission}, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasCameraPermission(Activity activity) {
        return isPermissionGranted(activity, PermissionUtil.APP_PERMISSIONS_REQUEST_CAMERA, Manifest.permission.CAMERA, activity.getString(R.string.camera_access_request_message));
    }

    public static boolean hasLocationPermission(Activity activity) {
        return isPermissionGranted(activity, PermissionUtil.APP_PERMISSIONS_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.location_access_request_message));
    }

    public static boolean hasStoragePermission(Activity activity) {
        return isPermissionGranted(activity, PermissionUtil.APP_PERMISSIONS_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.storage_access_request_message));
    }
}
