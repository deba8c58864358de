/*
 * Handles Firebase Cloud Messaging events: token refreshes and incoming data messages. A new token
 * is saved through MPNotificationManager and then broadcast to LocalIntentReceiver. A data message
 * is processed only when notifications are switched on. Its fields are read, the coupon id goes to
 * CouponManager, a badge reload may be triggered, and a repeat of the last payload held by
 * MPApplication is dropped. Otherwise the message is stored there as a PushPayload and shown as a
 * system notification by showNotification.
 */
package com.dalbelio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.service.LocalIntentReceiver;
import com.dalbelio.service.PushPayload;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AppzoneFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";

    /**
     * Hands the token to LocalIntentReceiver in an explicit broadcast, under the extra key
     * "ARG_DEVICE_TOKEN" and with the action string taken from resources.
     */
    private void sendRegistrationToServer(String token) {
        Intent intent = new Intent(this, LocalIntentReceiver.class);
        intent.putExtra("ARG_DEVICE_TOKEN", token);
        intent.setAction(getString(R.string.register_device_action));
        sendBroadcast(intent);
    }

    public static final String PREF_MESSAGE = "MobitlePushService.push_message";
    
    /**
     * Every notification posted by showNotification uses this one id, so each new push replaces
     * the one already in the tray rather than stacking beside it.
     */
    private static final int NOTIFY_CONNECTED    = 0;
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "ON NEW TOKEN Refreshed token: " + token);

        // The token is saved locally before it is broadcast, and both steps run on every refresh.
        MPNotificationManager.setDeviceToken(this, token);
        sendRegistrationToServer(token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // With notifications off, the message is dropped whole: no payload is stored, no coupon id
        // is recorded and no badge reload happens.
        boolean notifON = MPNotificationManager.isNotificationOn(this);
        if (!notifON) {
            Log.d(TAG, "NOTIFICATION TURNED OFF: " + remoteMessage.getFrom());
            return;
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            String message = data.get("message");
            String timeStampString = data.get("timestamp");
            String link = data.get("link");
            String couponIdString = data.get("coupon-id");
            String pushType = data.get("type");
            // couponId stays 0 when the payload has no "coupon-id" key.
            int couponId = 0;
            if ( couponIdString != null ) {
                couponId = Integer.parseInt(couponIdString);
            }
            // The title is always the app name; the payload carries no title field that is read.
            String title = getString(com.dalbelio.R.string.app_name);
            // The timestamp field arrives in seconds and is scaled to milliseconds here, so "1700"
            // becomes 1700000. A missing or non-numeric timestamp counts as none: the payload is
            // kept but no notification is shown.
            long timestamp = 0;
            try {
                timestamp = Long.parseLong(timeStampString) * 1000;
            } catch (NumberFormatException e) {
                timeStampString = null;
            }
            CouponManager couponManager = CouponManager.getInstance(getApplicationContext());
            // The raw id, null included, is recorded before the duplicate check, so even a
            // repeated message overwrites the received coupon id.
            couponManager.setReceivedCouponId(couponIdString);
            // Missing or empty text is replaced with the default message, so from here on message
            // is never null.
            if ( message == null || message.equals("")) {
                message = getString(R.string.fcm_default_message);
            }
            Log.i("BADGE", "received coupon id: " + couponManager.getReceivedCouponId() );
            Log.i("BADGE", "push type: " + pushType );

            // The match is on a substring, so a type such as "coupon,badge" also reloads the badge
            // info.
            if ( pushType != null && pushType.contains("badge") ) {
                BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
                badgeManager.loadBadgeInfoSelf();
            }

            MPConfiguration configuration = MPConfiguration.getInstance();
            MPApplication app = (MPApplication) getApplication();
            // A message whose millisecond time equals that of the payload already held is dropped
            // as a duplicate, before the payload is replaced or a notification shown; one with no
            // time can't be told a repeat.
            PushPayload payload = app.getLastPushPayload();
            if ( payload != null && timeStampString != null ) {
                if ( payload.when == timestamp ) {
                    return;
                }
            }

            Log.d(TAG, "push message: " + message);

            // The payload is stored even when the timestamp was missing or bad; only the
            // notification depends on it.
            app.setPushPayload(new PushPayload(pushType, configuration.appId, title, message, timeStampString, link, couponId));

            if (message != null && timeStampString != null) {

                Context context = getApplicationContext();

                // No bitmap is passed, so notifications from this path always use the big-text
                // style.
                showNotification(context, title, message, timeStampString, link, timestamp, null);

            }

        }
    }

    /**
     * Builds and posts a single notification whose tap opens the app. The when value, in
     * milliseconds, is shown as the notification time.
     */
    private void showNotification(Context context, String title, String message,
                                   String timestamp, String link, long when, Bitmap bmp)
    {
        String appId = context.getPackageName();
        // An implicit intent whose action is the app's package name. The "notification" extra lets
        // the opened screen tell it was started from a push.
        Intent launch = new Intent(appId);
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putBoolean("notification",true);
        launch.putExtras(bundle);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
        // code before this one is created. FLAG_IMMUTABLE keeps the receiver from altering it.
        PendingIntent intent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, MPNotificationManager.getDefaultChannelId())
                .setSmallIcon(R.drawable.appzone_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(when)
                .setShowWhen(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(intent);

        // With a bitmap, the expanded view shows the picture and puts the message in the summary
        // line. Without one, big-text style lets long messages show in full when expanded.
        if ( bmp != null ) {

            Log.d(TAG, "SHOW BIG PICTURE");
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bmp)
                    .setBigContentTitle(title)
                    .setSummaryText(message);
            notificationBuilder.setStyle(style);
        }
        else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        }

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_CONNECTED, notificationBuilder.build());

    }

    /**
     * Downloads and decodes an image over HTTP. It returns null on any IOException, and
     * decodeStream also yields null for data it cannot decode. As a blocking network call it must
     * run off the main thread, or Android raises NetworkOnMainThreadException.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

}
