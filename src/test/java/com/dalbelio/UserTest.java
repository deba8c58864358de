/*
 * Drives the sign-up, log-in and profile screens end to end under Robolectric against the local
 * service that ServiceTest provides. The tests check what each screen loads, what user data moves
 * between the device and the service, and which screen comes next. Each test reaches a screen's
 * page through its App bridge (page) and gets a real token the way the page would (pageToken). It
 * then calls the bridge as the page's script would and polls until the background work leaves the
 * expected user number or finish state. Coupons and stamps are seeded locally or in
 * service.userData first, so a test can compare them with what the other side holds afterwards.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.activities.ProfileActivity;
import com.dalbelio.activities.UserMigrationActivity;
import com.dalbelio.activities.UserRegisterActivity;
import com.dalbelio.activities.WebSplashActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.managers.UserManager;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.utils.StampManager;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.MPWebViewFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends ServiceTest {

    /** The App bridge of the screen's page. */
    static MPWebView.JsInterface page(AppCompatActivity activity) {
        // The cast holds only while the screen's web view registers an MPWebView.JsInterface under
        // the script name App.
        return (MPWebView.JsInterface) shadowOf(webView(activity)).getJavascriptInterface("App");
    }

    /**
     * This works only for screens that put an MPWebViewFragment in the tl_activity_content_holder
     * container. Any other screen fails here, either on the cast or because the lookup gives no
     * fragment.
     */
    static MPWebView webView(AppCompatActivity activity) {
        return ((MPWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tl_activity_content_holder)).getWebView();
    }

    /** What the register and log-in pages post to the service before they call App.login. */
    static String pageToken(String call, String username, String password) throws Exception {
        // Posts a form body to the given call under the service's web path and returns the token
        // field of the JSON reply. The values are joined without encoding, so they must not
        // contain & or =. For example, pageToken("login", "demo", "demo1234") sends
        // username=demo&password=demo1234.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/web/" + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a rejected register or log-in fails the
        // test here instead of passing a token on.
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class).get("token").getAsString();
    }

    /**
     * Parses the same JSON shape the tests store as a coupon value, with max_sequence and an entry
     * array.
     */
    private static CouponRecords couponFeed(String json) {
        return new Gson().fromJson(json, CouponRecords.class);
    }

    /**
     * Sign-up from the splash screen keeps one coupon and two stamps made before any account
     * exists. Once the register page logs in with a fresh token, they must reach the service under
     * the new user number 1002. Launch must then close both the register and splash screens and
     * open home.
     */
    @Test
    public void registerUploadsTheKeptDataAndOpensHome() throws Exception {
        loadConfiguration();
        CouponManager.getInstance(app).setCoupons(couponFeed("{\"max_sequence\":\"1\",\"entry\":[{\"id\":1,\"title\":\"Free refill\",\"expire_date\":\"2099-12-31 23:59:59\"}]}"));
        StampManager.increaseCount(app, 2);

        WebSplashActivity splash = open("splash", null);
        page(splash).moveToPage("register");
        idle();
        UserRegisterActivity register = (UserRegisterActivity) start(shadowOf(splash).getNextStartedActivity());
        // The second argument is true on the register page, as in every register call in this
        // class, and false on the migration page.
        page(register).login(pageToken("register", "newuser", "secret1"), true);
        idle();
        // The page learns of success through a javascript: URL loaded into the same web view.
        assertEquals("javascript:window.login_success();", shadowOf(webView(register)).getLastLoadedUrl());
        // The user number arrives asynchronously from the service, so the test polls for it; 1002
        // is the number the new account gets.
        waitFor(() -> "1002".equals(UserManager.getInstance(app).getUserNumber()));

        page(register).moveToPage("launch");
        waitFor(register::isFinishing);
        // Home is read from the splash screen's started intents, so here the splash screen, not
        // the register screen, starts home.
        assertTrue(splash.isFinishing());
        assertEquals(HomeWebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(service.userData.get("1002/coupon").get("value").getAsString().contains("Free refill"));
        // The stamp value is a JSON array with one epoch-millisecond timestamp per stamp, so two
        // stamps give an array of length 2.
        assertEquals(2, new Gson().fromJson(service.userData.get("1002/stamp").get("value").getAsString(), Long[].class).length);
    }

    /**
     * The service already holds one coupon (id 3) and three stamps for user 1001. Logging in on
     * the migration page opened with launch must bring both down to the device before home opens.
     */
    @Test
    public void logInBringsTheUsersDataDownAndOpensHome() throws Exception {
        loadConfiguration();
        JsonObject coupons = new JsonObject();
        coupons.addProperty("data_id", 1);
        coupons.addProperty("value", "{\"max_sequence\":\"3\",\"entry\":[{\"id\":3,\"title\":\"Cake set\",\"expire_date\":\"2099-12-31 23:59:59\"}]}");
        service.userData.put("1001/coupon", coupons);
        JsonObject stamps = new JsonObject();
        stamps.addProperty("data_id", 2);
        stamps.addProperty("value", "[1700000000000,1700000100000,1700000200000]");
        service.userData.put("1001/stamp", stamps);

        WebSplashActivity splash = open("splash", null);
        // The migration/launch route opens the migration screen with &launch=1 appended to
        // migrationURL, as asserted below.
        page(splash).moveToPage("migration/launch");
        idle();
        UserMigrationActivity migration = (UserMigrationActivity) start(shadowOf(splash).getNextStartedActivity());
        assertEquals(MPConfiguration.getInstance().migrationURL + "&launch=1", shadowOf(webView(migration)).getLastLoadedUrl());
        page(migration).login(pageToken("login", "demo", "demo1234"), false);
        // The demo account maps to user number 1001 on the service.
        waitFor(() -> "1001".equals(UserManager.getInstance(app).getUserNumber()));

        page(migration).moveToPage("launch");
        waitFor(migration::isFinishing);
        assertEquals(HomeWebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, CouponManager.getInstance(app).getCouponCount());
        assertTrue(CouponManager.getInstance(app).hasCoupon(3));
        // A count of 3 equals the length of the stored timestamp array, one stamp per entry.
        assertEquals(3, StampManager.getCount(app).intValue());
    }

    /**
     * The profile screen opens at profileURL plus &mobile_token and the current token. It turns
     * push on or off through the bridge and acts on pause and resume.
     */
    @Test
    public void profileReloadsAfterAnUpdateAndRegistersPushOnLeaving() throws Exception {
        loadConfiguration();
        String token = pageToken("login", "demo", "demo1234");
        UserManager.getInstance(app).login(token);
        // A bare Activity serves only as the starting point for the navigator's profile route. The
        // intent it starts is built into a controller so the test can pause and resume the screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        app.getNavigator().startActivity(from, "profile", null);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        ProfileActivity profile = controller.get();
        String url = MPConfiguration.getInstance().profileURL + "&mobile_token=" + token;
        assertEquals(url, shadowOf(webView(profile)).getLastLoadedUrl());

        // Registration is awaited only after pause, the point where leaving the screen is expected
        // to register the device token with the service.
        page(profile).setPushNotificationOn();
        page(profile).userUpdated();
        controller.pause();
        waitFor(() -> MPNotificationManager.isDeviceTokenRegistered(app));
        assertTrue(service.pushTokens.contains(MPNotificationManager.getDeviceToken(app)));

        Map<String, String> shown = shadowOf(webView(profile)).getLastAdditionalHttpHeaders(); // each load sends new headers
        controller.resume();
        // assertNotSame compares identity: a fresh header map on resume shows the page was loaded
        // again after userUpdated, even though the URL is unchanged.
        assertNotSame(shown, shadowOf(webView(profile)).getLastAdditionalHttpHeaders());
        assertEquals(url, shadowOf(webView(profile)).getLastLoadedUrl());
        waitFor(() -> "1001".equals(UserManager.getInstance(app).getUserNumber()));
        // The service records the device token on the demo user's record.
        assertEquals(MPNotificationManager.getDeviceToken(app), service.users.get("demo").get("device_token").getAsString());

        // Switching push off and leaving again must unregister the same device token.
        page(profile).setPushNotificationOff();
        controller.pause();
        waitFor(() -> !MPNotificationManager.isDeviceTokenRegistered(app));
        assertFalse(service.pushTokens.contains(MPNotificationManager.getDeviceToken(app)));
    }

    /**
     * With nothing kept locally, an unknown token must leave the user logged out. A real
     * registration then opens home straight from the register screen and uploads nothing, so
     * service.userData stays empty.
     */
    @Test
    public void registerWithNothingKeptOpensHomeWithoutUploadAndAnUnknownTokenLogsOut() throws Exception {
        loadConfiguration();
        UserRegisterActivity register = open("register", null);
        page(register).login("unknown-token", true);
        idle();
        waitFor(() -> !UserManager.getInstance(app).isUserLoggedIn());

        page(register).login(pageToken("register", "newuser", "secret1"), true);
        waitFor(() -> "1002".equals(UserManager.getInstance(app).getUserNumber()));
        page(register).moveToPage("launch");
        idle();
        assertTrue(register.isFinishing());
        assertEquals(HomeWebActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(service.userData.isEmpty());
    }

    /**
     * The migration screen here is opened without launch. The service's single stamp replaces the
     * four local ones. The local coupon stays because the service holds no coupon entry for 1001.
     * The first launch, sent right after login, leaves the screen open, and only a second launch
     * finishes it.
     */
    @Test
    public void logInFromTheMenuTakesTheSavedStampsKeepsCouponsWhenNoneAreSavedAndStaysUntilLaunchedAgain() throws Exception {
        loadConfiguration();
        CouponManager.getInstance(app).setCoupons(couponFeed("{\"max_sequence\":\"1\",\"entry\":[{\"id\":1,\"title\":\"Free refill\",\"expire_date\":\"2099-12-31 23:59:59\"}]}"));
        StampManager.increaseCount(app, 4);
        JsonObject stamps = new JsonObject();
        stamps.addProperty("data_id", 1);
        stamps.addProperty("value", "[1700000000000]");
        service.userData.put("1001/stamp", stamps);

        UserMigrationActivity migration = open("migration", null);
        assertEquals(MPConfiguration.getInstance().migrationURL, shadowOf(webView(migration)).getLastLoadedUrl());
        page(migration).login(pageToken("login", "demo", "demo1234"), false);
        page(migration).moveToPage("launch");
        idle();
        // The local counts are read only after the most recent dialog has hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The count is 1, not 4 + 1: saved service stamps replace the local ones rather than being
        // added to them.
        assertEquals(1, StampManager.getCount(app).intValue());
        assertEquals(1, CouponManager.getInstance(app).getCouponCount());
        assertFalse(migration.isFinishing());

        page(migration).moveToPage("launch");
        idle();
        assertTrue(migration.isFinishing());
        assertEquals(HomeWebActivity.class.getName(), shadowOf(migration).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Two stamps stored in the older PunchSession.punch_date_map form (index to epoch
     * milliseconds) join the one current stamp after registration and launch. That gives 2 + 1 = 3
     * locally, and the same three are uploaded.
     */
    @Test
    public void aLegacyStampCardIsMergedAndUploadedOnLaunch() throws Exception {
        loadConfiguration();
        HashMap<Integer, Long> legacy = new HashMap<>();
        legacy.put(0, 1600000000000L);
        legacy.put(1, 1600000100000L);
        TLUtility.writeToPrivateStorageWithAppId(app, legacy, "PunchSession.punch_date_map");
        StampManager.increaseCount(app, 1);

        UserRegisterActivity register = open("register", null);
        page(register).login(pageToken("register", "newuser", "secret1"), true);
        page(register).moveToPage("launch");
        waitFor(register::isFinishing);
        assertEquals(3, StampManager.getCount(app).intValue());
        // The legacy dates sit at indexes 0 and 1, so index 1 gives back the second legacy
        // timestamp.
        assertEquals(new Date(1600000100000L), StampManager.getDate(app, 1));
        assertEquals(3, new Gson().fromJson(service.userData.get("1002/stamp").get("value").getAsString(), Long[].class).length);
    }
}
