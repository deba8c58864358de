/*
 * Displays a web page in a WebView placed in the action-bar layout, loading the URL from the
 * launching intent or else the configured feed URL. The screen is titled from the intent at first,
 * then from each loaded page. Cookies are accepted; CookieSyncManager is created in onCreate,
 * started in onResume, stopped in onPause and flushed after every page load, so its instance
 * exists before any lifecycle call uses it.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.web.WebChromeClient;

public class MCActivity extends MPActivity {
    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MPConfiguration configuration = ((MPApplication) getApplication()).getConfiguration();
        MPConfiguration.Components.MCComponent mc = configuration.components.mc;
        setActionBarContentView(R.layout.webview_layout);
        // Must run before onResume, onPause and the page client call
        // CookieSyncManager.getInstance(), since they all rely on this instance.
        CookieSyncManager.createInstance(this);
        String title = null;

        WebView webview = (WebView) findViewById(R.id.tl_webview);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new WebChromeClient(this));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        String url = mc.feedURL;
        // Any extras at all replace the feed URL with the "url" extra, so an intent with extras
        // but no "url" key leaves url null and no page is loaded.
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString("title");
        }
        if (url != null) {
            webview.loadUrl(url);
        }
        if (title != null) {
            setTitle(title);
        } else {
            // The "MC" title only holds until onPageFinished replaces it with the page's own
            // title.
            setTitle("MC");
        }

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView webview = (WebView) findViewById(R.id.tl_webview);
        // Back walks the WebView's history first; only when there is no earlier page does the key
        // go to the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView v, String url) {
            super.onPageFinished(v, url);

            // update the title of the view
            setTitle(v.getTitle());
            // Flushes cookies set by the page at once rather than waiting for the periodic sync
            // started in onResume.
            CookieSyncManager.getInstance().sync();
        }
    }
}
