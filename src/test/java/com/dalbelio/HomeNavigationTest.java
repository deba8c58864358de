/*
 * Robolectric tests for the home web screen and the navigation it drives: the page and menu web
 * views, the side drawer, the back key, the routes that page scripts and links open, the QR
 * scanner flows, and several component screens. Before each test the configuration and the badge
 * feed are loaded and the home route is opened from a plain activity, so every test starts with
 * home in the home field. Navigation is checked through Robolectric's queue of started intents: a
 * route handled by MPNavigator or by a web view's client leaves one or more intents there, and
 * next() takes them off one at a time. The static helpers let a test open a route, reach a
 * screen's web view, or call the page's script interface as a page would.
 */
package com.dalbelio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalbelio.activities.AgreementActivity;
import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.activities.UserMigrationActivity;
import com.dalbelio.activities.UserRegisterActivity;
import com.dalbelio.activities.WebActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardContainerActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.InfoActivity;
import com.dalbelio.component.MCActivity;
import com.dalbelio.component.PanoramaActivity;
import com.dalbelio.component.QRCodeCaptureActivity;
import com.dalbelio.component.TestbedActivity;
import com.dalbelio.managers.UserManager;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.MPWebViewFragment;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeNavigationTest extends ServiceTest {

    /**
     * Set by openHome before each test; every test reads it to reach the page, the menu, the
     * drawer and the intent queue.
     */
    private HomeWebActivity home;

    @Before
    public void openHome() {
        loadConfiguration();
        // The badge feed is loaded before home opens, so the badge and the menu badge script have
        // counts to show.
        BadgeManager.getInstance(app).loadBadgeInfo();
        // A bare activity, set up to resumed, serves only as the screen that starts home.
        home = open(Robolectric.buildActivity(Activity.class).setup().get(), "home", null);
    }

    /** Opens a route from a screen, as the app's pages and menus do, and returns the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, String route, Bundle extras) {
        // The navigator returns false for a route it does not know, and the test fails right here
        // rather than at a null intent below.
        assertTrue(MPNavigator.getInstance().startActivity(from, route, extras));
        // The cast is unchecked: if T does not match the screen the route starts, the caller gets
        // a ClassCastException at the assignment.
        return (T) start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Expects the content holder to contain an MPWebViewFragment; any other fragment there throws
     * a ClassCastException.
     */
    static MPWebView pageOf(Activity activity) {
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.tl_activity_content_holder);
        return ((MPWebViewFragment) f).getWebView();
    }

    /**
     * The menu fragment's root view is itself the web view, so its view is cast directly.
     */
    private MPWebView menu() {
        return (MPWebView) home.getSupportFragmentManager().findFragmentById(R.id.menu_web_fragment).getView();
    }

    /** Calls the page's window.App.moveToPage as a page script would. */
    static void moveToPage(MPWebView page, String path) {
        ((MPWebView.JsInterface) shadowOf(page).getJavascriptInterface("App")).moveToPage(path);
        // Runs the main-looper work the script interface posted, so started intents and broadcasts
        // exist before the caller checks.
        idle();
    }

    /**
     * Returns null once the queue is empty, which the tests use to prove that nothing more was
     * started.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * DrawerLayout opens and closes by animation, so isDrawerOpen is only read after the slide has
     * run.
     */
    private DrawerLayout drawer() {
        DrawerLayout d = home.findViewById(R.id.main_drawer_layout);
        // 100 steps of 16 ms advance the clock 1.6 s, with computeScroll moving the drawer a step
        // each time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            d.computeScroll();
        }
        return d;
    }

    @Test
    public void homeShowsItsPageTheMenuWithBadgesAndTheTitle() {
        assertEquals("Sample Shop", ((TextView) home.findViewById(R.id.mp_toolbar_title)).getText().toString());
        // The home page URL carries the app id 101 as its app_id query parameter.
        assertEquals("http://localhost:18080/app/101/home.html?app_id=101", shadowOf(pageOf(home)).getLastLoadedUrl());
        TextView badge = home.findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("10", badge.getText().toString());
        // The badge's z is above the app bar's, so the bar cannot cover it.
        assertTrue(badge.getZ() > home.findViewById(R.id.appbar).getZ());
        MPWebView menu = menu();
        assertEquals("http://localhost:18080/app/101/menu.html", shadowOf(menu).getLastLoadedUrl());
        // Finishing the menu page makes its client load a javascript: URL that hands the badge
        // counts to the page.
        shadowOf(menu).getWebViewClient().onPageFinished(menu, "http://localhost:18080/app/101/menu.html");
        String script = shadowOf(menu).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:update_badge({") && script.contains("\"board\":\"3\""));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theBadgeTextHasItsSizeOnADenseScreen() {
        TextView badge = home.findViewById(R.id.badge);
        // On xhdpi, dp and pixels differ, so this checks that the text size comes out in pixels as
        // the dimension resource gives; 0.01 allows for the float.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.badge_text_size), badge.getTextSize(), 0.01f);
    }

    @Test
    public void menuButtonAndThePageMenuLinkOpenAndCloseTheDrawer() {
        home.findViewById(R.id.mp_menu_button).performClick();
        assertTrue(drawer().isDrawerOpen(GravityCompat.END));
        home.findViewById(R.id.mp_menu_button).performClick();
        assertFalse(drawer().isDrawerOpen(GravityCompat.END));
        moveToPage(pageOf(home), "app://menu");
        assertTrue(drawer().isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void backClosesTheDrawerThenAsksOnceBeforeLeaving() {
        home.findViewById(R.id.mp_menu_button).performClick();
        drawer();
        // The first back press only closes the open drawer.
        home.onBackPressed();
        assertFalse(drawer().isDrawerOpen(GravityCompat.END));
        assertFalse(home.isFinishing());
        // With the drawer closed, back shows the press-again toast instead of leaving.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_more_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 3 s the earlier press no longer counts, so the next press only asks again and the
        // one right after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse("the ask lasts 3 s", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void pagePathOpensTheComponentItsCategoryAndItsItem() {
        // One path leaves three intents: the item screen, its category screen with direct set to
        // true, and the board container.
        moveToPage(pageOf(home), "app://board/1/1");
        Intent item = next();
        assertEquals(BoardItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("1", item.getStringExtra("itemId"));
        assertEquals("1", item.getStringExtra("category"));
        Intent category = next();
        assertEquals(BoardActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("direct", false));
        assertEquals("1", category.getStringExtra("categoryId"));
        assertEquals(BoardContainerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pageHttpUrlOpensInAppWebWhileRouteWordsOpenTheirScreens() {
        MPWebView page = pageOf(home);
        moveToPage(page, "http://localhost:18080/app/101/mc.html");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18080/app/101/mc.html", web.getStringExtra("url"));
        moveToPage(page, "app://coupon");
        assertEquals(CouponActivity.class.getName(), next().getComponent().getClassName());
        moveToPage(page, "register");
        assertEquals(UserRegisterActivity.class.getName(), next().getComponent().getClassName());
        moveToPage(page, "migration/launch");
        Intent migration = next();
        assertEquals(UserMigrationActivity.class.getName(), migration.getComponent().getClassName());
        assertTrue(migration.getBooleanExtra("ARGS_LAUNCH_MODE", false));
        // An array so the anonymous receiver can write to a local that the test reads afterwards.
        boolean[] launched = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launched[0] = true;
            }
        }, new IntentFilter("action_app_launch"));
        // The launch route sends the local broadcast action_app_launch and starts no screen;
        // moveToPage idles, so the receiver has run before the assert.
        moveToPage(page, "launch");
        assertTrue(launched[0]);
        assertNull(next());
    }

    @Test
    public void menuRouteLinkOpensItsScreenAndOtherLinksLoadInPlace() {
        MPWebView menu = menu();
        // True means the client handled the link itself, here by starting the route's screen.
        assertTrue(shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "app://info"));
        assertEquals(InfoActivity.class.getName(), next().getComponent().getClassName());
        // False leaves the http link for the web view to load, and no intent is started.
        assertFalse(shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "http://localhost:18080/app/101/agreement.html"));
        assertNull(next());
    }

    @Test
    public void unknownRouteOpensNothing() {
        moveToPage(pageOf(home), "app://guestbook/1/2");
        moveToPage(pageOf(home), "guestbook");
        MPWebView menu = menu();
        shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "app://guestbook");
        assertNull(next());
        // The two-argument overload also returns false for a route it does not know.
        assertFalse(MPNavigator.getInstance().startActivity(home, "guestbook"));
    }

    @Test
    public void scannerLinkScansThenOpensTheScannedPageAndReusesIt() {
        MPWebView page = pageOf(home);
        // The client handles the link itself, so the page is not replaced and the scanner is
        // started for a result.
        assertTrue("the home page stays", shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qrcode://web"));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QRCodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The scanner screen is launched before its result comes back, as it would be in use.
        start(scan.intent);
        // Set before the result so that the WebActivity intent carries this user number.
        UserManager.getInstance(app).setUserNumber("1001");
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, scanned("http://localhost:18080/app/101/mc.html"));
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18080/app/101/mc.html", web.getStringExtra("url"));
        assertEquals("1001", web.getStringExtra("usernumber"));
        // Empties the queue so that the second link's intent is the only one left.
        shadowOf(home).clearNextStartedActivities();
        // With a code already scanned, the same link opens the stored URL in WebActivity and
        // starts no second scan.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qrcode://web");
        assertEquals("http://localhost:18080/app/101/mc.html", next().getStringExtra("url"));
        assertNull("no second scan", next());
    }

    @Test
    public void readerOpensWebPagesInAppOtherCodesOutsideAndCancelOpensNothing() {
        // Makes Robolectric resolve started intents, so an intent with no matching activity fails
        // instead of being queued.
        shadowOf(app).checkActivities(true);
        shadowOf(home).receiveResult(read(), Activity.RESULT_CANCELED, null);
        assertNull(next());
        // A Wi-Fi code has no screen to take it, so the reader shows a toast instead of starting
        // anything.
        shadowOf(home).receiveResult(read(), Activity.RESULT_OK, scanned("WIFI:S:shop;;"));
        assertEquals("Cannot open QR", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(read(), Activity.RESULT_OK, scanned("http://localhost:18080/app/101/vr.html"));
        assertEquals("http://localhost:18080/app/101/vr.html", next().getStringExtra("url"));
    }

    /** The page's reader link, up to the scanner it starts. */
    private Intent read() {
        MPWebView page = pageOf(home);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qrreader://scan");
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        // Clears the queue so next() only sees what the scan result starts.
        shadowOf(home).clearNextStartedActivities();
        return scan;
    }

    /**
     * Builds the result intent in the shape the ZXing scanner returns: the contents and the
     * QR_CODE format.
     */
    private static Intent scanned(String contents) {
        return new Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
    }

    @Test
    public void agreementShowsTheTermsWithoutTheSideMenu() {
        AgreementActivity agreement = open(home, "agreement", null);
        // The page loads after the screen is set up, so the looper is run before the URL is read.
        idle();
        assertEquals("http://localhost:18080/app/101/agreement.html", shadowOf(pageOf(agreement)).getLastLoadedUrl());
        assertEquals(View.GONE, agreement.findViewById(R.id.mp_menu_button).getVisibility());
    }

    @Test
    public void infoShowsTheAppAndConfirmsMailAndCalls() {
        InfoActivity info = open(home, "info", null);
        assertEquals("About", text(info, R.id.mp_toolbar_title));
        assertEquals("Sample Shop", text(info, R.id.info_title_text_view));
        assertEquals("The sample app of the stand-in content service.", text(info, R.id.info_description_text_view));
        assertEquals("(c) Sample Shop", text(info, R.id.info_copyright));
        assertTrue(text(info, R.id.version).startsWith("Ver. "));
        // The e-mail and phone taps first ask in a dialog; the intent is started only after its
        // positive button.
        info.findViewById(R.id.email).performClick();
        clickPositive();
        assertEquals("mailto:info@localhost", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.phone_number).performClick();
        clickPositive();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0312345678", call.getDataString());
        // The link and privacy policy buttons start their view intents straight away, with no
        // dialog.
        info.findViewById(R.id.info_link_button).performClick();
        assertEquals("http://localhost:18080/info/", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.info_privacy_policy).performClick();
        assertEquals("http://localhost:18080/privacy/", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void telLinkCallsAndWithoutADialerHomeStays() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MPWebView page = pageOf(home);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "tel://0312345678"));
        assertEquals("tel:0312345678", shadowOf(home).getNextStartedActivity().getDataString());
        // a tablet: nothing takes the call
        shadowOf(app).checkActivities(true);
        // With intents resolved and no activity to take the call, the client still returns true
        // and home keeps running.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel://0312345678"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void badgeFeedComponentWithoutATotalCountsNone() {
        BadgeManager badges = BadgeManager.getInstance(app);
        // Last version + 1 gives the feed a newer version number than the one loaded; the board
        // entry has items but no total.
        badges.setBadgeInfoFromResponse("{\"version\": " + (badges.getLastBadgeInfoVersion() + 1) + ", \"board\": {\"items\": [1, 2]}}");
        // With no total, the board counts as zero, in the app total, in the component check and in
        // the menu JSON.
        assertEquals(0, (int) badges.getAppBadgeCount());
        assertFalse(badges.isComponentHasBadge("board"));
        assertEquals("{\"board\":\"0\"}", badges.getMenuBadgeInfoJson());
    }

    @Test
    public void closedScreensAndTheirMenusLeaveTheBadgeManager() {
        BadgeManager badges = BadgeManager.getInstance(app);
        int before = badges.countObservers();
        // Only the started Info intent is used; the screen is then built from it with a controller
        // so the test can destroy it.
        app.getNavigator().startActivity(home, "info", null);
        ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ActivityController<HomeWebActivity> again = Robolectric.buildActivity(HomeWebActivity.class, home.getIntent()).setup();
        // Opening Info and a second Home adds four observers between them.
        assertEquals(before + 4, badges.countObservers());
        info.destroy();
        again.destroy();
        // Destroying both screens brings the count back to where it was, so closed screens and
        // their menus are not left registered.
        assertEquals(before, badges.countObservers());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the positive button of the latest dialog and idles so that the action it posts, such as
     * starting an intent, has run.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void mcShowsTheMembersPageOrTheGivenOne() {
        MCActivity mc = open(home, "mc", null);
        // Without extras the mc route loads the members page.
        assertEquals("http://localhost:18080/app/101/mc.html", shadowOf((WebView) mc.findViewById(R.id.tl_webview)).getLastLoadedUrl());
        Bundle extras = new Bundle();
        extras.putString("url", "http://localhost:18080/app/101/vr.html");
        extras.putString("title", "Tour");
        // A url and title in the extras replace the page and the toolbar title.
        mc = open(home, "mc", extras);
        assertEquals("http://localhost:18080/app/101/vr.html", shadowOf((WebView) mc.findViewById(R.id.tl_webview)).getLastLoadedUrl());
        assertEquals("Tour", text(mc, R.id.mp_toolbar_title));
    }

    @Test
    public void vrAndPanoramaShowTheTourPage() {
        // Both routes open PanoramaActivity with the same title and tour page.
        for (String route : new String[]{"vr", "panorama"}) {
            PanoramaActivity vr = open(home, route, null);
            idle();
            assertEquals("VR tour", text(vr, R.id.mp_toolbar_title));
            assertEquals("http://localhost:18080/app/101/vr.html", shadowOf(pageOf(vr)).getLastLoadedUrl());
        }
    }

    @Test
    public void testbedShowsItsLayout() {
        TestbedActivity testbed = open(home, "testbed", null);
        // The label is the first child of the content view.
        TextView label = (TextView) ((ViewGroup) shadowOf(testbed).getContentView()).getChildAt(0);
        assertEquals("Testbed", label.getText().toString());
    }
}
