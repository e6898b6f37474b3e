/*
 * Turns the register and unregister device actions into a DeviceTokenRegisterService intent. That
 * intent carries the request type and the token from ARG_DEVICE_TOKEN, and the service is started
 * while a wake lock is held. Actions are matched against string resources, and any other action is
 * ignored.
 */
package com.dalbelio.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dalbelio.R;

public class LocalIntentReceiver extends WakefulBroadcastReceiver {
    public static final String ARG_DEVICE_TOKEN = "ARG_DEVICE_TOKEN";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String deviceToken = intent.getStringExtra(ARG_DEVICE_TOKEN);

        if(action.equals(context.getString(R.string.register_device_action))) {
            Intent startServiceIntent = new Intent(context, DeviceTokenRegisterService.class);
            startServiceIntent.putExtra(DeviceTokenRegisterService.ARG_TYPE, DeviceTokenRegisterService.TYPE_REGISTER);
            startServiceIntent.putExtra(DeviceTokenRegisterService.ARG_TOKEN, deviceToken);
            // startWakefulService keeps the device awake until the service calls
            // completeWakefulIntent on this same intent.
            startWakefulService(context, startServiceIntent);
        } else if (action.equals(context.getString(R.string.unregister_device_action))){
            Intent startServiceIntent = new Intent(context, DeviceTokenRegisterService.class);
            startServiceIntent.putExtra(DeviceTokenRegisterService.ARG_TYPE, DeviceTokenRegisterService.TYPE_UNREGISTER);
            startServiceIntent.putExtra(DeviceTokenRegisterService.ARG_TOKEN, deviceToken);
            startWakefulService(context, startServiceIntent);
        }
    }
}
