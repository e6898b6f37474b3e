/*
 * Runs device-token registration or unregistration on the IntentService worker thread, started by
 * LocalIntentReceiver with a wakeful intent. onHandleIntent reads the request type and token
 * extras and calls the matching helper. Each helper performs its FCM request, and on result code
 * "1" it updates the registered flag in NotificationManager and sends a local broadcast. After
 * either branch, onHandleIntent releases the wake lock the receiver took.
 */
package com.dalbelio.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalbelio.managers.NotificationManager;
import com.dalbelio.request.FCMRegisterRequest;
import com.dalbelio.request.FCMUnRegisterRequest;

public class DeviceTokenRegisterService extends IntentService {

    public static final String ARG_TOKEN = "TOKEN";
    public static final String ARG_TYPE = "REQUEST_TYPE";


    public static final String DEVICE_TOKEN_REGISTER_BROADCAST = "DEVICE_TOKEN_REGISTERED";
    public static final String DEVICE_TOKEN_UNREGISTER_BROADCAST = "DEVICE_TOKEN_UNREGISTERED";

    public static final String TYPE_REGISTER = "REGISTER";
    public static final String TYPE_UNREGISTER = "UNREGISTER";

    public DeviceTokenRegisterService(String name) {
        super(name);
    }

    /**
     * Android instantiates IntentService subclasses through a no-argument constructor, which
     * supplies the worker thread name here.
     */
    public DeviceTokenRegisterService() {
        super("DeviceTokenRegisterService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String requestType = intent.getStringExtra(ARG_TYPE);

        String deviceToken = intent.getStringExtra(ARG_TOKEN);

        // A missing or unrecognised type matches neither branch, so nothing is sent, but the wake
        // lock is still released below.
        if(TYPE_REGISTER.equals(requestType)) {
            registerToServer(deviceToken);
        } else if(TYPE_UNREGISTER.equals(requestType)) {
            unregisterToServer(deviceToken);
        }
        // Releases the wake lock taken by startWakefulService in LocalIntentReceiver. Both helpers
        // catch their own exceptions, so this line runs after either request.
        LocalIntentReceiver.completeWakefulIntent(intent);
    }

    private boolean registerToServer(String deviceToken) {
        // Becomes false only when an exception is thrown, so a response code other than "1" still
        // returns true.
        boolean result = true;
        FCMRegisterRequest request = new FCMRegisterRequest(this, deviceToken);

            try {
                FCMRegisterRequest.RequestResponse response = (FCMRegisterRequest.RequestResponse)request.performRequest();
                String resultCode = response.getCode();
                Log.i("MISTERPARK", "result code: " + response);
                // Only code "1" marks the token registered and notifies local listeners of
                // DEVICE_TOKEN_REGISTER_BROADCAST.
                if("1".equals(resultCode)) {
                    NotificationManager.setDeviceTokenRegistered(this, true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICE_TOKEN_REGISTER_BROADCAST));
                }
            } catch (Exception e) {
                Log.w("MISTERPARK", "device token register failed", e);
                result = false;
            }

        return result;
    }

    private boolean unregisterToServer(String deviceToken) {
        // Unlike registerToServer, this starts false and turns true once a response is read
        // without an exception, whatever its code.
        boolean result = false;
        FCMUnRegisterRequest request = new FCMUnRegisterRequest(this, deviceToken);
        try {
            FCMUnRegisterRequest.RequestResponse response = (FCMUnRegisterRequest.RequestResponse) request.performRequest();
            String resultCode = response.getCode();
            // Code "1" clears the registered flag and sends DEVICE_TOKEN_UNREGISTER_BROADCAST to
            // local listeners.
            if ("1".equals(resultCode)) {
                NotificationManager.setDeviceTokenRegistered(this, false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICE_TOKEN_UNREGISTER_BROADCAST));

            }
            result = true;
        } catch (Exception e) {
            Log.w("MISTERPARK", "device token unregister failed", e);
        }

        return result;
    }
}
