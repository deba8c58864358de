/*
 * Runs a standalone web view under a toolbar, loading the "url" extra and sending the optional
 * "usernumber" extra as an x-ut header. URLs starting with "appzone", at creation or through a new
 * intent, are matched by path to takeout-domain ext-order done, back or start pages carrying the
 * order token. A custom WebViewClient sends some links to other apps or a Custom Tab and loads the
 * rest in the same view. The page can close the screen through the "Appzone" bridge or the chrome
 * client's close-window callback. Back walks web history before finishing.
 */
package com.dalbelio.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbelio.R;
import com.dalbelio.managers.TakeoutActionManager;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.WebChromeClient;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends AppCompatActivity implements WebChromeClient.WebChromeActionListener {

    private static String TAG = "MISTERPARK";

    private MPWebView mWebView;

    private String mUrl;
    /**
     * Sent as x-ut only on loads made through loadWebView; links followed inside the page are
     * loaded without it.
     */
    private String mUserNumber;


    /**
     * Exposed to page scripts as "Appzone" by loadWebView; close() finishes this activity.
     */
    public class JsInterface {
        @JavascriptInterface
        public void close() {
            Logger.d("CLOSE CALLED");
            WebActivity.this.finish();
        }
    }


    /**
     * Opens the URL in a Custom Tab; the caller returns true, so the web view stays on its current
     * page.
     */
    private void moveToURLCustomTabs(final String url) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Checks run in order. An "/ext-order" path goes to a Custom Tab even for http URLs. After
         * that, the "appzone" and "tel" prefixes are checked. Last, http URLs containing both
         * "google" and "map", such as a maps link, go to ACTION_VIEW.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri u = Uri.parse(url);
            String path = u.getPath();

            if (path != null && path.equals("/ext-order")) {
                moveToURLCustomTabs(url);
                return true;
            } else if (url.startsWith("appzone")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("http") && url.contains("google") && url.contains("map")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Any other URL is loaded here without the x-ut header, and true stops the default
            // handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // a page gone back to decides whether the bridge gives the user token
            mWebView.mPageUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // the built-in account is only for the takeout site
            if (host.equals(Uri.parse(TakeoutActionManager.getTakeoutDomain(WebActivity.this)).getHost())) {
                handler.proceed("appzone", "PASSWORD_PLACEHOLDER");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
    }


    @Override
    public void onCloseWindow() {
        Logger.d("ON CLOSE WINDOW");
        finish();
    }

    /**
     * Returns early if the layout has no web view. Otherwise it installs the client, bridge and
     * chrome client before the first load. The title argument is not read.
     */
    private void loadWebView(String title, String url) {

        if (mWebView == null) {
            return;
        }

        mWebView.setWebViewClient(new MyWebViewClient());


        Map<String, String> headers = new HashMap<String, String>();
        if (mUserNumber != null) {
            headers.put("x-ut", mUserNumber);
        }

        // On the handleShopRequest path the URL has already been rewritten by getUserRelatedURL,
        // so the rewrite is applied twice there.
        url = TakeoutActionManager.getUserRelatedURL(this, url);

        mWebView.addJavascriptInterface(new JsInterface(), "Appzone");
        mWebView.setWebChromeClient(new com.dalbelio.web.WebChromeClient(this, this, ""));

        Logger.d("LOAD INNER WEBVIEW: " + url);

        mWebView.loadUrl(url, headers);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's data URI is routed like an "appzone" URL given at creation.
        Uri u = intent.getData();
        handleShopRequest(u);
    }


    /**
     * Example: a path equal to extOrderDonePath with order_token=abc gives "<takeout
     * domain>/ext-order-done?order_token=abc". A missing token is formatted as "null". A path
     * matching none of the three loads nothing.
     */
    private void handleShopRequest(Uri u) {
        String path = u.getPath();
        String orderToken = u.getQueryParameter("order_token");
        String url = null;

        if (path.equals(TakeoutActionManager.extOrderDonePath)) {
            url = String.format("%s/ext-order-done?order_token=%s", TakeoutActionManager.getTakeoutDomain(this), orderToken);
        } else if (path.equals(TakeoutActionManager.extOrderBackPath)) {
            url = String.format("%s/ext-order-back?order_token=%s", TakeoutActionManager.getTakeoutDomain(this), orderToken);
        } else if (path.equals(TakeoutActionManager.extOrderStartPath)) {
            url = String.format("%s/ext-order-start?order_token=%s", TakeoutActionManager.getTakeoutDomain(this), orderToken);
        }

        if (url != null) {
            loadWebView("", TakeoutActionManager.getUserRelatedURL(this, url));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Usually reached only without history, since onKeyDown already consumes Back while the
        // view can go back.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "create web activity");

        setContentView(R.layout.activity_web_nobar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.loading);
        }

        mWebView = (MPWebView) findViewById(R.id.webView);
        mUrl = getIntent().getStringExtra("url");
        mUserNumber = getIntent().getStringExtra("usernumber");

        Log.d(TAG, "load url: " + mUrl);
        // An "appzone" start URL skips saved-state restore and goes through the path mapping.
        if (mUrl.startsWith("appzone")) {
            Uri u = Uri.parse(mUrl);
            Log.d(TAG, "load url: " + u);
            handleShopRequest(u);
        } else {
            String title = getString(R.string.loading);
            loadWebView(title, mUrl);
            if (savedInstanceState != null) {
                // Restores the saved history after the fresh load has been queued.
                mWebView.restoreState(savedInstanceState);
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes at once, without walking web history.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
