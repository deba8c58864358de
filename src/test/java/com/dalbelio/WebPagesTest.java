/*
 * Checks how the app's web screens build, route and guard page URLs under Robolectric. Each test
 * starts from a home screen opened for user number 1001. It opens WebActivity screens through the
 * home page's App bridge, the web route or view intents. Results are read from the web views'
 * Robolectric shadows: the last loaded URL and headers, the registered script bridges, and the
 * WebViewClient and WebChromeClient. The tests call those client callbacks directly, as a page
 * event would. Takeout pages are expected to get PARAMS appended, while the user token and the
 * built-in HTTP account are given only to the service's own pages.
 */
package com.dalbelio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.activities.WebActivity;
import com.dalbelio.managers.UserManager;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.URLManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends ServiceTest {

    /**
     * The expected query suffix; ut equals the user number set in openHome, so the suffix changes
     * if that number does. It follows an & because each URL it is added to here already has a
     * query.
     */
    private static final String PARAMS = "ut=1001&app_token=101&schema=appzonedalbelio";

    private HomeWebActivity home;

    @Before
    public void openHome() {
        loadConfiguration();
        // Only the user number is set, with no login, so pages carry ut=1001 but no token until a
        // test logs in.
        UserManager.getInstance(app).setUserNumber("1001");
        home = HomeNavigationTest.open(Robolectric.buildActivity(Activity.class).setup().get(), "home", null);
    }

    private static WebView page(Activity web) {
        // WebActivity screens are found by R.id.webView, while the home page is reached through
        // HomeNavigationTest.pageOf.
        return web.findViewById(R.id.webView);
    }

    private static String loaded(Activity web) {
        return shadowOf(page(web)).getLastLoadedUrl();
    }

    @Test
    public void webRouteLoadsThePageWithTheUserAppAndScheme() {
        Bundle extras = new Bundle();
        extras.putString("url", "http://localhost:18080/takeout/regi-sys?store_token=store-1");
        WebActivity web = HomeNavigationTest.open(home, "web", extras);
        // The url extra already has ?store_token=store-1, so PARAMS follows an &.
        assertEquals("http://localhost:18080/takeout/regi-sys?store_token=store-1&" + PARAMS, loaded(web));
    }

    @Test
    public void inwebLinkOpensThePageWithTheUserNumberHeader() {
        MPWebView page = HomeNavigationTest.pageOf(home);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "inweb://http://localhost:18080/takeout/menu?app_token=101");
        WebActivity web = (WebActivity) start(shadowOf(home).getNextStartedActivity());
        assertEquals("http://localhost:18080/takeout/menu?app_token=101&ut=1001&schema=appzonedalbelio", loaded(web));
        // The user number also travels as the x-ut request header.
        assertEquals("1001", shadowOf(page(web)).getLastAdditionalHttpHeaders().get("x-ut"));
    }

    /**
     * An ext-order link leaves the web view: shouldOverrideUrlLoading returns true and an
     * ACTION_VIEW intent with the same URL is started. Other links also return true but are loaded
     * as given into the same web view and start nothing.
     */
    @Test
    public void orderLinkGoesToACustomTabOtherLinksLoadInPlace() {
        WebActivity web = web("http://localhost:18080/takeout/menu");
        WebViewClient client = shadowOf(page(web)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page(web), "http://localhost:18080/ext-order?order_token=T1"));
        Intent tab = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://localhost:18080/ext-order?order_token=T1", tab.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page(web), "http://localhost:18080/takeout/cart"));
        assertEquals("http://localhost:18080/takeout/cart", loaded(web));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void returnLinksLoadTheTakeoutPages() {
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", "appzonedalbelio://takeout/ext-order-start?order_token=T1")).setup();
        // The app's own scheme is mapped to the service: the same takeout path and query load
        // there, with PARAMS appended.
        assertEquals("http://localhost:18080/takeout/ext-order-start?order_token=T1&" + PARAMS, loaded(c.get()));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("appzonedalbelio://takeout/ext-order-back?order_token=T1"));
        // The manifest must resolve a VIEW intent for the back link to WebActivity, so a new
        // intent reaches this screen.
        assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        c.newIntent(back);
        assertEquals("http://localhost:18080/takeout/ext-order-back?order_token=T1&" + PARAMS, loaded(c.get()));
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appzonedalbelio://takeout/ext-order-done?order_token=T1")));
        assertEquals("http://localhost:18080/takeout/ext-order-done?order_token=T1&" + PARAMS, loaded(c.get()));
        // A takeout path that is not one of the return links is ignored, so the done page stays
        // the last load.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appzonedalbelio://takeout/elsewhere?order_token=T2")));
        assertEquals("http://localhost:18080/takeout/ext-order-done?order_token=T1&" + PARAMS, loaded(c.get()));
    }

    /**
     * Both the Appzone bridge's close and the chrome client's window close finish the screen.
     */
    @Test
    public void pageCloseAndWindowCloseLeave() {
        WebActivity web = web("http://localhost:18080/takeout/menu");
        ((WebActivity.JsInterface) shadowOf(page(web)).getJavascriptInterface("Appzone")).close();
        assertTrue(web.isFinishing());
        web = web("http://localhost:18080/takeout/menu");
        shadowOf(page(web)).getWebChromeClient().onCloseWindow(page(web));
        assertTrue(web.isFinishing());
    }

    /** What the page's script gets from window.App.getUserToken(). */
    private static String token(WebView page) {
        // The cast assumes every page here, home or WebActivity, registers an
        // MPWebView.JsInterface as App.
        return ((MPWebView.JsInterface) shadowOf(page).getJavascriptInterface("App")).getUserToken();
    }

    /**
     * The token depends on the page each load starts, not on the screen. An outside page gets an
     * empty string, and so do a takeout screen and the home menu once onPageStarted reports an
     * outside URL. The HTTP auth request is answered with user appzone for the service host with
     * realm takeout, and cancelled for the outside host.
     */
    @Test
    public void onlyTheServicePagesGetTheUserTokenAndTheBuiltInAccountOnlyTheTakeoutSite() {
        String token = service.login("demo", "demo1234");
        UserManager.getInstance(app).login(token);
        assertEquals(token, token(HomeNavigationTest.pageOf(home)));
        WebActivity outside = web("http://pages.example/offer");
        assertEquals("", token(page(outside)));
        WebView back = page(web("http://localhost:18080/takeout/menu"));
        shadowOf(back).getWebViewClient().onPageStarted(back, "http://pages.example/offer", null);
        assertEquals("", token(back));
        MPWebView menu = (MPWebView) home.getSupportFragmentManager().findFragmentById(R.id.menu_web_fragment).getView();
        shadowOf(menu).getWebViewClient().onPageStarted(menu, "http://pages.example/offer", null);
        assertEquals("", token(menu));

        // The handler records proceed by its user name and cancel as the word cancel, so the list
        // shows each answer in order.
        List<String> answers = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        WebViewClient client = shadowOf(page(outside)).getWebViewClient();
        client.onReceivedHttpAuthRequest(page(outside), handler, "localhost", "takeout");
        client.onReceivedHttpAuthRequest(page(outside), handler, "pages.example", "offer");
        assertEquals(Arrays.asList("appzone", "cancel"), answers);
    }

    @Test
    public void searchUrlCarriesTheWholeTerm() {
        // The term is percent-encoded as UTF-8 with a space as %20, so é becomes %C3%A9. The & and
        // # are encoded too, so they stay inside the s value instead of ending it.
        assertEquals("http://localhost:18080/search?s=caf%C3%A9%20%26%20tea%23", URLManager.getInstance(app).getSearchUrl("café & tea#"));
    }

    private WebActivity web(String url) {
        // Opens a URL as the home page's script would, through App.moveToPage, and returns the
        // WebActivity that home starts.
        MPWebView page = HomeNavigationTest.pageOf(home);
        ((MPWebView.JsInterface) shadowOf(page).getJavascriptInterface("App")).moveToPage(url);
        idle();
        return (WebActivity) start(shadowOf(home).getNextStartedActivity());
    }
}
