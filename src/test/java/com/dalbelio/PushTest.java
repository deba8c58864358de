/*
 * Drives push handling end to end. receive builds a data message and hands it to the app's
 * messaging service, and the tests then check the notification it posts, the payload the app
 * keeps, and what the screen opened from the notification shows. tap replays the notification's
 * wrapped intent through MainActivity, waits for the boot to finish and starts the screen that
 * follows; alert reads the dialog currently showing. Other tests cover the push settings screen,
 * token registration with the content service and badge reloads. Each test loads the configuration
 * before any push arrives.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.component.PushActivity;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.managers.UserManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ServiceTest {

    /** Delivers a data message as the push service does: type, message, timestamp (seconds), coupon-id. */
    private void receive(String type, String message, String timestamp, String couponId) {
        // The link is the same for every message; a null timestamp or coupon id is passed through
        // as given, except that coupon-id is left out entirely when null.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", message);
        data.put("timestamp", timestamp);
        data.put("link", "http://localhost:18080/app/101/home.html");
        if (couponId != null) {
            data.put("coupon-id", couponId);
        }
        // Each message goes to a new service instance, so whatever lets a later message see an
        // earlier one, as the repeat test needs, lives outside the service object.
        Robolectric.buildService(AppzoneFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/101", data));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(notificationManager());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** Starts the app as the notification's tap does and returns the screen it opens after boot. */
    private Activity tap() {
        // The wrapped intent of the first notification is what a tap would launch.
        Intent tap = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The looper clock moves 1 s per round so delayed boot steps run; the loop ends when
        // MainActivity finishes and hands off to the next screen.
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return main.isFinishing();
        });
        // The last intent MainActivity started is the screen the notification leads to.
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** The token the push service gave this device. */
    private static String deviceToken() {
        String[] token = new String[1];
        // The success listener is queued on the main looper, so idle runs it before the array is
        // read.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        idle();
        return token[0];
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog or it has been dismissed, so assertNull(alert())
        // checks that nothing is showing.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void pushShowsANotificationAndKeepsThePayload() {
        loadConfiguration();
        receive("info", "Cakes are half price today.", "1700000000", null);
        Notification n = notifications().getNotification(0);
        assertEquals("Dalbelio", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cakes are half price today.", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.dalbelio", tap.getAction());
        assertTrue(tap.getBooleanExtra("notification", false));
        // Checks the content intent is created immutable.
        assertTrue("Android 12+ refuses a PendingIntent that is neither mutable nor immutable", shadowOf(n.contentIntent).isImmutable());
        // The timestamp is kept in milliseconds: 1700000000 s × 1000 = 1700000000000.
        assertEquals(1700000000000L, app.getLastPushPayload().when);
    }

    @Test
    public void aPushWithoutATimeIsKeptWithoutANotification() {
        loadConfiguration();
        // A missing timestamp and a non-numeric one ("tomorrow") both keep the message but post no
        // notification.
        receive("info", "Open late tonight.", null, null);
        assertEquals("Open late tonight.", app.getLastPushPayload().message);
        receive("info", "Closed tomorrow.", "tomorrow", null);
        assertEquals("Closed tomorrow.", app.getLastPushPayload().message);
        assertEquals(0, notifications().size());
    }

    @Test
    public void openingAPushShowsItsMessageOnceAfterBoot() {
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        loadConfiguration();
        receive("info", "Cakes are half price today.", "1700000000", null);
        Activity home = tap();
        assertTrue(home instanceof HomeWebActivity);
        assertEquals("Cakes are half price today.", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A second HomeWebActivity shows no alert, so the pushed message is shown only once.
        Robolectric.buildActivity(HomeWebActivity.class).setup();
        assertNull(alert());
    }

    /** The boot loads the coupon feed: the user then holds coupons 1 and 3 (2 has expired). */
    @Test
    public void aCouponPushOpensTheCouponWhenItIsHeld() {
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        loadConfiguration();
        // Coupon 3 is held, so the home screen goes on to the coupon screen, and the message is
        // shown there.
        receive("coupon", "A new coupon for you.", "1700000000", "3");
        Activity home = tap();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CouponItemActivity.class.getName(), next.getComponent().getClassName());
        start(next);
        assertEquals("A new coupon for you.", alert());
    }

    @Test
    public void aCouponPushSaysSoWhenTheCouponIsNotHeld() {
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        loadConfiguration();
        // Coupon 2 has expired: the app shows no_coupon_message and starts no screen.
        receive("coupon", "The spring sale coupon is back.", "1700000000", "2");
        Activity home = tap();
        assertEquals(app.getString(R.string.no_coupon_message), alert());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRepeatOrAPushWhilePushIsOffIsDropped() {
        loadConfiguration();
        receive("info", "First", "1700000000", null);
        // Clearing the first notification means any new notification would show up as a count of
        // 1.
        notificationManager().cancelAll();
        // Same timestamp and type, different message, yet it is dropped and the stored payload
        // stays "First".
        receive("info", "Again", "1700000000", null);
        assertEquals(0, notifications().size());
        assertEquals("First", app.getLastPushPayload().message);

        // With notifications off, even a newer timestamp is dropped and the payload is left as it
        // was.
        MPNotificationManager.setNotificationOn(app, false);
        receive("info", "While off", "1700000100", null);
        assertEquals(0, notifications().size());
        assertEquals("First", app.getLastPushPayload().message);
    }

    @Test
    public void aBadgePushReloadsTheBadges() {
        loadConfiguration();
        // An empty message is replaced by fcm_default_message, and the coupon badge reaches 2 once
        // the background reload finishes.
        receive("badge", "", "1700000000", null);
        assertEquals(app.getString(R.string.fcm_default_message), app.getLastPushPayload().message);
        waitFor(() -> BadgeManager.getInstance(app).getComponentBadgeCount("coupon") == 2);
    }

    @Test
    public void pushCanBeTurnedOnAndOff() {
        loadConfiguration();
        PushActivity push = open("push", null);
        View ok = push.findViewById(R.id.push_ok_button);
        View cancel = push.findViewById(R.id.push_cancel_button);
        String token = deviceToken();

        // The buttons swap visibility when a request completes; that swap is the signal each wait
        // looks for.
        ok.performClick();
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertTrue(service.pushTokens.contains(token));
        assertTrue(MPNotificationManager.isNotificationOn(app));

        cancel.performClick();
        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        assertFalse(service.pushTokens.contains(token));
        assertFalse(MPNotificationManager.isNotificationOn(app));
    }

    @Test
    public void registrationThatFailsShowsTheFailureMessage() {
        loadConfiguration();
        PushActivity push = open("push", null);
        // The service is stopped after the screen opens, so only the registration request fails.
        service.stop();
        push.findViewById(R.id.push_ok_button).performClick();
        waitFor(() -> push.getString(R.string.push_failed_message).equals(alert()));
        assertFalse(MPNotificationManager.isDeviceTokenRegistered(app));
        assertEquals(View.VISIBLE, push.findViewById(R.id.push_ok_button).getVisibility());
    }

    @Test
    public void aNewTokenIsStoredAndRegistered() {
        loadConfiguration();
        // A refreshed token is stored locally and then registered with the service in the
        // background.
        Robolectric.buildService(AppzoneFirebaseMessagingService.class).create().get().onNewToken("new-token-1");
        waitFor(() -> MPNotificationManager.isDeviceTokenRegistered(app));
        assertEquals("new-token-1", MPNotificationManager.getDeviceToken(app));
        assertTrue(service.pushTokens.contains("new-token-1"));
    }

    @Test
    public void theTokenFromStartIsStoredAndSyncedForALoggedInUser() {
        // After a boot with a logged-in user, the token is stored, the topic "101" (the one
        // receive sends to) is subscribed, and the token is written to the user's record.
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return main.isFinishing();
        });
        String token = deviceToken();
        assertEquals(token, MPNotificationManager.getDeviceToken(app));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("101"));
        assertEquals(token, service.users.get("demo").get("device_token").getAsString());
    }
}
