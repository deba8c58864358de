/*
 * Shows the side-menu web page from MPConfiguration.sideMenuURL and keeps its badges current. It
 * observes BadgeManager; each update builds an update_badge script from the menu badge JSON and
 * runs it at once if the page has finished loading, or holds it until onPageFinished. Links with
 * the bridge prefix open native screens through MPNavigator, and other links load inside the view.
 * The observer is added in onCreateView and removed in onDestroyView, and mPageLoaded is carried
 * across recreation in the saved state.
 */
package com.dalbelio.web;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;

import java.util.Observable;
import java.util.Observer;

public class MenuWebViewFragment extends Fragment implements Observer {
    private MPWebView mWebView;
    private ProgressDialog mProgressDialog;
    private MPConfiguration configuration;
    private String mScript;
    private String mUrl;
    /**
     * Becomes true in onPageFinished and is not reset, so after the first load badge scripts run
     * immediately.
     */
    private boolean mPageLoaded;

    /**
     * Both accessors pass through to the view, so they work only after onCreateView has set
     * mWebView.
     */
    public MPWebView.MPWebViewListener getListener() {
        return mWebView.getListener();
    }

    public void setListener(MPWebView.MPWebViewListener listener) {
        mWebView.setListener(listener);
    }

    @Override
    public void update(Observable o, Object arg) {
        updateBadgeInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onActivityCreated, after onCreateView has restored the view's state, so a
        // restored menu takes badge scripts at once.
        outState.putBoolean("mPageLoaded", mPageLoaded);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        if (savedInstance != null) {
            mPageLoaded = savedInstance.getBoolean("mPageLoaded");
        }
    }

    public void updateBadgeInfo() {
        // Rebuilt on every call, so only the newest badge data is held; two updates before the
        // first load leave a single script carrying the second JSON.
        mScript = "javascript:update_badge(" + BadgeManager.getInstance(getContext()).getMenuBadgeInfoJson() + ")";
        if (mPageLoaded) {
            // Clearing mScript after running it stops onPageFinished from running the same script
            // again.
            mWebView.loadUrl(mScript);
            mScript = null;
        }
    }

    public MenuWebViewFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Paired with addObserver in onCreateView, so BadgeManager stops calling update once the
        // view is gone.
        BadgeManager.getInstance(getContext()).deleteObserver(this);
        super.onDestroyView();
    }

    public static MenuWebViewFragment newInstance(String url) {
        MenuWebViewFragment aFragment = new MenuWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mUrl", url);
        aFragment.setArguments(bundle);
        return aFragment;
    }


    private void setupWebView(String referrer, String url) {
        if (mWebView == null) {
            return;
        }
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient(getContext(), ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configuration = MPConfiguration.getInstance(getContext());
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = rootView.findViewById(R.id.webView);

        // The menu URL comes from configuration, not from the fragment arguments.
        setupWebView("Menu", configuration.sideMenuURL);

        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }

        BadgeManager.getInstance(getContext()).addObserver(this);
        return rootView;
    }

    private class MyWebViewClient extends WebViewClient {
        private boolean handleUrlLoading(String urlString) {
            // Only bridge-prefixed URLs are taken over; returning false lets the WebView load any
            // other URL itself, and onPageStarted then records it.
            if (urlString.startsWith(getString(R.string.web_bridge_prefix)) == true) {
                String target = urlString.replace(getString(R.string.web_bridge_prefix), "");
                MPNavigator.getInstance().isValidUrl(target);
                // The rest of the URL after removing the prefix is the MPNavigator target; the
                // prefix followed by fav gives the target fav.
                MPNavigator.getInstance().startActivity(getContext(), target);
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            return handleUrlLoading(urlString);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlLoading(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // a page followed in place decides whether the bridge gives the user token
            mWebView.mPageUrl = url;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mScript != null) {
                // view is the same MPWebView, so its loadUrl adds the app headers and leaves
                // mPageUrl unchanged for this javascript: URL.
                view.loadUrl(mScript);
                mScript = null;
            }

            mPageLoaded = true;
        }
    }
}
