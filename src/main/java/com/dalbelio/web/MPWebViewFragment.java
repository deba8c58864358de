/*
 * Hosts an MPWebView, loads the URL passed to newInstance, and relays the view's menu, login and
 * routing callbacks to a WebViewActionListener, by default the activity when it implements that
 * interface. The URL is read in onCreateView and loaded in onActivityCreated, after which saved
 * WebView state is restored. A WebViewClient intercepts every page-initiated navigation: the
 * action listener may claim it, otherwise the bridge prefix is stripped and the result goes to the
 * DrawerActionListener. A progress dialog is shown when a page starts and dismissed when it
 * becomes visible, finishes or fails.
 */
package com.dalbelio.web;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.dalbelio.configuration.MPConfiguration;
import com.orhanobut.logger.Logger;

public class MPWebViewFragment extends Fragment implements MPWebView.MPWebViewListener {
    private MPWebView mWebView;
    private ProgressDialog mProgressDialog;
    private MPConfiguration configuration;
    private DrawerActionListener mDrawerListener;

    public interface DrawerActionListener {
        void onMenuClicked(String url, boolean isMenu);
    }

    private WebViewActionListener mWebViewActionListener;

    /**
     * Lets the action listener claim a path before MPWebView's own routing; with no listener the
     * answer is false and the view goes on matching the path itself.
     */
    @Override
    public boolean onMoveToPage(String path) {
        if (mWebViewActionListener != null) {
            return mWebViewActionListener.onHandleMoveToPage(mWebView, path);
        }
        return false;
    }

    @Override
    public void onLogin(String token, boolean newUser) {
        if (mWebViewActionListener != null) {
            mWebViewActionListener.onLogin(token, newUser);
        }
    }

    public interface WebViewActionListener {
        void onMenuAction();
        boolean onHandleMoveToPage(WebView webView, String path);
        void onLogin(String token, boolean newUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An activity that does not implement WebViewActionListener leaves the field as it was, so
        // a listener set earlier with setWebViewActionListener survives; one that does implement
        // it replaces any earlier listener.
        try {
            mWebViewActionListener = (WebViewActionListener) context;
        } catch (ClassCastException e) {
            // 없는 경우 무시
        }
    }

    @Override
    public void onMenuClicked() {
        if (mWebViewActionListener != null) {
            mWebViewActionListener.onMenuAction();
        }
    }

    public WebViewActionListener getPageMoveListener() {
        return mWebViewActionListener;
    }

    public void setWebViewActionListener(WebViewActionListener listener) {
        mWebViewActionListener = listener;
    }

    public DrawerActionListener getDrawerListener() {
        return mDrawerListener;
    }

    public void setDrawerListener(DrawerActionListener listener) {
        mDrawerListener = listener;
    }

    private String mUrl;

    public static MPWebViewFragment newInstance(String url) {
        MPWebViewFragment aFragment = new MPWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        aFragment.setArguments(bundle);
        return aFragment;
    }


    public MPWebView getWebView() {
        return mWebView;
    }

    /**
     * Needs onCreateView to have run first; before that mWebView is null.
     */
    public void setUrl(String url) {
        mUrl = url;
        mWebView.loadUrl(mUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configuration = MPConfiguration.getInstance();
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = rootView.findViewById(R.id.webView);

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setTitle("Loading...");
        mProgressDialog.setIndeterminate(true);

        // Arguments come from newInstance; without them mUrl stays null.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        // setupWebView starts loading mUrl, and when the fragment is recreated restoreState then
        // replaces that with the saved history.
        setupWebView(mUrl);
        if (savedInstance != null) {
            mWebView.restoreState(savedInstance);
        }
    }

    private void setupWebView(String url) {
        // Returns without doing anything when the layout had no R.id.webView, since findViewById
        // then gave null.
        if (mWebView == null) {
            return;
        }
        // Registering this fragment as the view's listener is how onMoveToPage, onLogin and
        // onMenuClicked above get called.
        mWebView.setListener(this);

        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient(getContext(), mUrl));

        Logger.d("URL: " + mUrl);
        mWebView.loadUrl(url);
    }


    private class MyWebViewClient extends WebViewClient {
        private boolean handleOverrideUrl(WebView view, String urlString) {
            Logger.d("handle override");

            // Returning true for every URL means the WebView never follows a page link on its own;
            // loadUrl calls from the app do not pass through here.
            if (mWebViewActionListener != null && mWebViewActionListener.onHandleMoveToPage(view, urlString) == true) {
                return true;
            }

            // replace removes the prefix wherever it appears, so a URL made of the prefix followed
            // by home gives the target home. isMenu tells the drawer listener whether MPNavigator
            // recognizes that target.
            String target = urlString.replace(getString(R.string.web_bridge_prefix), "");
            boolean isMenu = MPNavigator.getInstance().isValidUrl(target);
            if (mDrawerListener != null) {
                mDrawerListener.onMenuClicked(target, isMenu);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            Logger.d("handle override");

            return handleOverrideUrl(view, urlString);
        }

        /**
         * API 24 overload; both versions funnel into handleOverrideUrl so older and newer
         * platforms behave alike.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.d("override CODE N");
            return handleOverrideUrl(view, request.getUrl().toString());
        }

        /**
         * One of three dismissal points, with onReceivedError and onPageFinished; the isShowing
         * checks let them run in any order.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("PAGE Starrted");
            super.onPageStarted(view, url, favicon);
            // Shown on every page start; one of the three callbacks below hides it again.
            mProgressDialog.show();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.d("error");
            super.onReceivedError(view, request, error);

            // The error description is logged only on API levels above M, while the dialog is
            // dismissed on all levels.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Logger.d("on received error: " + error.getDescription());
            }

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("page finished");
            super.onPageFinished(view, url);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
