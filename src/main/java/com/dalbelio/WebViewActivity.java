/*
 * Shows a single web page in a WebView whose URL, title, zoom setting and client choice come from
 * intent extras. Cookies are accepted and kept in sync through CookieSyncManager: it is created in
 * onCreate, synced while resumed, stopped on pause, and flushed after each page load by the
 * private client. The back key walks the page history before leaving the activity.
 */
package com.dalbelio;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalbelio.app.MPActivity;
import com.dalbelio.web.WebChromeClient;

public class WebViewActivity extends MPActivity {
    private WebView webView;
    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MPApplication mpApplication = (MPApplication) getApplication();
        mpApplication.getConfiguration();

        setActionBarContentView(R.layout.webview_layout);
        // Must run before the getInstance calls in onResume, onPause and onPageFinished, which
        // need an existing instance.
        CookieSyncManager.createInstance(this);
        this.webView = ((WebView)findViewById(R.id.tl_webview));

        CookieManager.getInstance().setAcceptCookie(true);
        // With this client set, links load inside the WebView and each finished page triggers a
        // cookie sync.
        this.webView.setWebViewClient(new MyWebViewClient());
        this.webView.setWebChromeClient(new WebChromeClient(this));
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        FrameLayout contentView = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
        // Zoom starts off and is turned on only when the zoom_enable extra is true.
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setSupportZoom(false);

        // A missing extras bundle keeps all defaults, so no URL is loaded and the title is
        // unchanged.
        Bundle bundle = getIntent().getExtras();
        boolean zoomEnable = false;
        boolean disableWebViewClient = false;
        String url = null;
        String title = null;
        Log.i("MPLOG", "zoom? : "+zoomEnable);

        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            zoomEnable = bundle.getBoolean("zoom_enable");
            disableWebViewClient = bundle.getBoolean("disable_webview_client");
        }

        if (zoomEnable) {
            Log.i("MPLOG", "try zoom enable");
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
        }

        // Removing the client hands link clicks back to the system and stops the per-page cookie
        // sync.
        if (disableWebViewClient) {
            this.webView.setWebViewClient(null);
        }

        if (url != null) {
            this.webView.loadUrl(url);
        }

        if (title != null) {
            setTitle(title);
        }
   }

    /**
     * Toggles only the built-in zoom controls; setSupportZoom keeps whatever onCreate set.
     */
    public void setZoomEnable(boolean zoomEnable) {
        if (zoomEnable) {
            this.webView.getSettings().setBuiltInZoomControls(true);
        } else {
            this.webView.getSettings().setBuiltInZoomControls(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView view = (WebView)findViewById(R.id.tl_webview);
        // Back returns to the previous page while history exists; otherwise the default key
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (view.canGoBack())) {
            view.goBack();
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
        private MyWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CookieSyncManager.getInstance().sync();
        }
    }

}
