package com.dalbelio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalbelio.R;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.request.FCMRegisterRequest;
import com.dalbelio.request.FCMUnRegisterRequest;
import com.dalbelio.request.TLHttpRequest;

import java.net.HttpURLConnection;

/**
 * Registers or unregisters the device token (extra ARG_DEVICE_TOKEN) with the push service and
 * records the outcome with MPNotificationManager.setDeviceTokenRegistered.
 */
public class LocalIntentReceiver extends BroadcastReceiver {

    private static final String TAG = "FCM";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The request and the thread outlive this call, so they get the application context.
        final Context appContext = context.getApplicationContext();
        // Null when the sender gave no token.
        final String token = intent.getStringExtra("ARG_DEVICE_TOKEN");
        final boolean register;
        final TLHttpRequest request;
        // Both action strings come from resources and must match the ones the sender uses.
        if (context.getString(R.string.register_device_action).equals(intent.getAction())) {
            register = true;
            request = new FCMRegisterRequest(appContext, token);
        } else if (context.getString(R.string.unregister_device_action).equals(intent.getAction())) {
            register = false;
            request = new FCMUnRegisterRequest(appContext, token);
        } else {
            // Any other action returns here without sending a request.
            return;
        }

        // The request runs off the main thread; the broadcast stays pending until it is done.
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, which is why it runs on this worker thread.
                Object response = request.run();
                Log.d(TAG, "device token " + (register ? "register: " : "unregister: ") + response);
                // Only a reply with HTTP 200 changes the flag; on failure it keeps its old value.
                if (response != null && request.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    if (register) {
                        // The token is stored only on registration; unregistering keeps the last
                        // stored token.
                        MPNotificationManager.setDeviceToken(appContext, token);
                    }
                    MPNotificationManager.setDeviceTokenRegistered(appContext, register);
                }
                // Called whether the request succeeded or not, so the broadcast is released.
                pendingResult.finish();
            }
        }).start();
    }
}
