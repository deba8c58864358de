/*
 * Keeps push-notification state for the app: it sets up the default notification channel on
 * Android O and later, stores the device token, its registered flag and the user's on/off choice
 * in the default shared preferences, and asks for token registration or removal through an
 * implicit broadcast. Every method is static; the preference accessors fetch the preferences on
 * each call, so any caller using the same keys sees the same values. registerDeviceToken(true)
 * fetches the current token from Firebase asynchronously and broadcasts it, while
 * registerDeviceToken(false) broadcasts the token last saved by setDeviceToken.
 */
package com.dalbelio.managers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.R;
import com.google.firebase.iid.FirebaseInstanceId;

public class MPNotificationManager {
    /**
     * Preference keys shared by the getters and setters below; renaming one leaves values already
     * stored under the old key unread.
     */
    public static final String PREF_DEVICE_TOKEN_REGISTERED = "PREF_DEVICE_TOKEN_REGISTERED";
    public static final String PREF_DEVICE_TOKEN = "PREF_DEVICE_TOKEN";
    public static final String PREF_NOTIFICATION_ON = "PREF_NOTIFICATION_ON";

    public static void initNotificationChannel(Context context) {
        // Notification channels exist only from API 26 (O); on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm.getNotificationChannel(getDefaultChannelId());

        String appName = context.getString(R.string.app_name);
        // The channel is created when missing or when its stored name no longer matches app_name,
        // so reusing the same id lets the visible channel name follow that string.
        if (channel == null || !channel.getName().equals(appName)) {
            channel = new NotificationChannel(getDefaultChannelId(), appName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            nm.createNotificationChannel(channel);
        }
    }

    public static void setDeviceTokenRegistered(Context context, boolean registered) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_DEVICE_TOKEN_REGISTERED, registered);
        // apply() writes to disk asynchronously, but the new value is visible to the next read in
        // this process at once.
        editor.apply();
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string, not null, when no token has been saved.
        return pref.getString(PREF_DEVICE_TOKEN, "");
    }

    public static void setDeviceToken(Context context, String token) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_DEVICE_TOKEN, token);
        editor.apply();
    }

    public static boolean isNotificationOn(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so notifications count as on until the user turns them off.
        return pref.getBoolean(PREF_NOTIFICATION_ON, true);
    }

    public static void setNotificationOn(Context context, boolean notificationOn) {
        Log.i("MPLOG", "push notificatin on: " + notificationOn);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_NOTIFICATION_ON, notificationOn);
        editor.apply();
    }

    public static boolean isDeviceTokenRegistered(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false until setDeviceTokenRegistered(true) is called.
        return pref.getBoolean(PREF_DEVICE_TOKEN_REGISTERED, false);
    }

    public static void registerDeviceToken(Context context, boolean register) {
        if (register) {
            // The token arrives in a success callback after this method has returned; only a
            // success listener is attached, so if fetching fails no broadcast is sent.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
                String token = instanceIdResult.getToken();
                String action = context.getString(R.string.register_device_action);
                Intent intent = new Intent(action);
                intent.putExtra("ARG_DEVICE_TOKEN", token);
                BroadcastManager.sendImplicitBroadcast(context, intent);
            });
        } else {
            String action = context.getString(R.string.unregister_device_action);
            Intent intent = new Intent(action);
            // Unregistering sends the stored token, which is an empty string if setDeviceToken was
            // never called.
            intent.putExtra("ARG_DEVICE_TOKEN", getDeviceToken(context));
            BroadcastManager.sendImplicitBroadcast(context, intent);
        }
    }

    public static String getDefaultChannelId() {
        // The same id is used both to look up and to create the channel in
        // initNotificationChannel.
        return "default";
    }
}
