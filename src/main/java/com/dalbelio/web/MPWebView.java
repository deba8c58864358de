package com.dalbelio.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalbelio.MPNavigator;
import com.dalbelio.MainActivity;
import com.dalbelio.R;
import com.dalbelio.activities.WebActivity;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.managers.UserManager;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MPWebView extends WebView {
    private final static String TAG = "MPLOG";

    /**
     * Set by the hosting fragment. Each use checks for null, so with no listener the menu route
     * does nothing and handleRoute goes straight to its own pattern matching.
     */
    private MPWebViewListener mListener;

    public MPWebViewListener getListener() {
        return mListener;
    }

    public void setListener(MPWebViewListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks to the host. onMoveToPage returns true when the host has handled a path, which
     * stops handleRoute's own matching.
     */
    public interface MPWebViewListener {
        boolean onMoveToPage(String target);
        void onLogin(String token, boolean newUser);
        void onMenuClicked();
    }

    /**
     * Language code of the default locale, read once in init, so the header and getLanguage keep
     * reporting the locale the view was built with.
     */
    private String mLanguageCode;
    // the page last loaded or started, read by the bridge thread
    public volatile String mPageUrl;

    public MPWebView(Context context) {
        super(context);
        init();
    }

    public MPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the settings and the bridge are the same however the
     * view is created or inflated.
     */
    private void init() {
        mLanguageCode = Locale.getDefault().getLanguage();

        WebSettings webSettings = getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Guarded to API levels above N_MR1 because setSafeBrowsingEnabled exists only from
            // API 26.
            webSettings.setSafeBrowsingEnabled(false);
        }
        // 웹뷰 데이터베이스 설정
        webSettings.setDatabasePath(new File(getContext().getFilesDir(), "databases").toString());

        // Registers the bridge under the name App, so page script calls it as
        // window.App.moveToPage(...) and so on.
        addJavascriptInterface(new JsInterface(), "App");
    }

    /**
     * Builds the app headers on each call and delegates to the two-argument overload, which is
     * where mPageUrl gets recorded.
     */
    @Override
    public void loadUrl(String url) {
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("x-app-language", mLanguageCode);
        headerMap.put("x-mp-version", "2");
        // The showcase flag comes from a boolean resource, so the header is added or left out per
        // build configuration.
        if (getContext().getResources().getBoolean(R.bool.showcase) == true) {
            headerMap.put("x-is-showcase", "1");
        }

        loadUrl(url, headerMap);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // javascript: URLs run script in the current page instead of navigating, so they leave
        // mPageUrl alone; the login callback, for example, keeps the page URL that the token check
        // relies on.
        if (!url.startsWith("javascript:")) {
            mPageUrl = url;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Runs on the view's thread through moveToPage. Exact-match routes are checked first and each
     * returns early; only then may the listener claim the path, and only if it declines does the
     * pattern below run.
     */
    public void handleRoute(String path) {
        Logger.d("handleRoute: " + path);

        if (path.equals("app://menu")) {
            if (mListener != null) {
                mListener.onMenuClicked();
            }
            return;
        }
        if (path.equals("app://showcase")) {
            Intent aIntent = new Intent(getContext(), MainActivity.class);
            aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getContext().startActivity(aIntent);

            return;
        }
        // Both broadcasts go through LocalBroadcastManager, so only receivers registered in this
        // process see them.
        if (path.equals("launch")) {
            Logger.d("send broadcast");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_app_launch"));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("migration_action_app_launch"));
            return;
        }
        if (path.equals("register")) {
            MPNavigator.getInstance().startActivity(getContext(), "register");
            return;
        }
        if (path.equals("migration/launch")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ARGS_LAUNCH_MODE", true);

            MPNavigator.getInstance().startActivity(getContext(), "migration", bundle);

            return;
        }
        // A path the listener returns true for ends here, so the host can take over any path that
        // is not one of the fixed routes above.
        if (mListener != null) {
            if (mListener.onMoveToPage(path) == true) {
                return;
            }
        }

        // The query is split off at '?' and the parameter is only logged. With two '?' characters,
        // parts[1] holds only the text between them.
        String[] parts = path.split("\\?");
        String url = parts[0];
        String parameter = null;
        if (parts.length > 1) {
            parameter = parts[1];
        }

        Logger.d("parameter: " + parameter);

        Pattern pattern = Pattern.compile("(\\w+)://(\\w+)/?(\\w*)/?(\\w*)/?");
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            String host = matcher.group(2);
            String categoryId = matcher.group(3);
            String itemId = matcher.group(4);

            // The host must be a target MPNavigator knows; otherwise nothing opens.
            if (MPNavigator.getInstance().isValidUrl(host)) {
                Logger.d("go to component: " + host + ", category: " + categoryId + ", itemId: " + itemId);

                MPNavigator navigator = MPNavigator.getInstance();
                // Screens are started one after another: host first, then the category screen,
                // then the item screen, each only if its target name is registered.
                navigator.startActivity(getContext(), host);

                String categoryTarget = host + "_item";
                String itemTarget = host + "/item";

                // The category target is host plus _item, given the category id with direct set to
                // true; an empty third group skips it.
                if (!"".equals(categoryId) && navigator.isValidUrl(categoryTarget)) {
                    Bundle categoryParams = new Bundle();
                    categoryParams.putBoolean("direct", true);
                    categoryParams.putString("categoryId", categoryId);
                    navigator.startActivity(getContext(), categoryTarget, categoryParams);
                }

                // The item target is host plus /item. It can open even when the category group is
                // empty, in which case both category keys hold an empty string.
                if (!"".equals(itemId) && navigator.isValidUrl(itemTarget)) {
                    Bundle itemParams = new Bundle();
                    itemParams.putBoolean("direct", true);
                    itemParams.putString("itemId", itemId);
                    itemParams.putString("category", categoryId);
                    // the catalog's item screen reads its category under this name
                    itemParams.putString("categoryId", categoryId);
                    navigator.startActivity(getContext(), itemTarget, itemParams);
                }
            }
        } else {
            Logger.d("not matched");
        }
    }


    /**
     * Both branches post, so a call from the bridge thread runs its startActivity or handleRoute
     * on the view's own thread. Any path starting with http, https included, opens in WebActivity
     * instead of this view.
     */
    public void moveToPage(String path) {
        Logger.d("moveToPage: " + path);
        if (path.startsWith("http")) {
            post(() -> {
                Intent aIntent = new Intent(getContext(), WebActivity.class);
                aIntent.putExtra("url", path);
                getContext().startActivity(aIntent);
            });


        } else {
            // 자체 라우팅
            post(() -> {
                handleRoute(path);
            });

        }
    }


    public class JsInterface {
        // URL 이동
        @JavascriptInterface
        public void moveToPage(String path) {
            MPWebView.this.moveToPage(path);
        }

        // 설정
        @JavascriptInterface
        public void set(String key, String data) {
            Logger.d("set key: " + key + ", value: " + data);
        }

        @JavascriptInterface
        public void get(String key) {

        }

        // 기기 정보
        @JavascriptInterface
        public String getDeviceType() {
            return "android";
        }

        @JavascriptInterface
        public String getLanguage() {
            return mLanguageCode;
        }

        @JavascriptInterface
        public void setPushNotificationOn() {
            // Writes the notification preference through MPNotificationManager;
            // isPushNotificatoinOn reads the same setting back.
            MPNotificationManager.setNotificationOn(getContext(), true);
        }

        @JavascriptInterface
        public void setPushNotificationOff() {
            MPNotificationManager.setNotificationOn(getContext(), false);
        }

        @JavascriptInterface
        public boolean isPushNotificatoinOn() {
            return MPNotificationManager.isNotificationOn(getContext());
        }

        @JavascriptInterface
        public int getAndroidVersion() {
            return Build.VERSION.SDK_INT;
        }

        // Toast Pop
        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            Logger.d("show toast: " + message);
        }

        // 로그인
        @JavascriptInterface
        public void login(String token) {
            // Overload for pages that pass only the token; the user is treated as not new.
            login(token, false);
        }

        @JavascriptInterface
        public void login(String token, boolean newUser) {
            Logger.d("APP.LOGIN, registered: " + newUser);
            // The token is stored on the bridge thread, while the listener and the page callback
            // below need the view's thread, hence the post.
            UserManager.getInstance(getContext()).login(token);


            Logger.d("login_success");
            post(() -> {
                if (mListener != null) {
                    mListener.onLogin(token, newUser);
                }
                try {
                    // Goes through this class's loadUrl, so the app headers are attached and
                    // mPageUrl stays on the current page. Any exception is logged and dropped so
                    // it does not escape the posted runnable.
                    loadUrl("javascript:window.login_success();");
                } catch (Exception e) {
                    Logger.d("except: " + e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void userUpdated() {
            // Only raises UserManager's modified flag; the page passes no data with it.
            UserManager.getInstance(getContext()).modified = true;
        }

        @JavascriptInterface
        public String getUserToken() {
            // only the service's own pages get the token
            String host = Uri.parse(getContext().getString(R.string.appzone_provider_host)).getHost();
            // All three conditions must hold: a page URL is recorded, its host equals the host of
            // the appzone_provider_host resource, and a user is logged in. For a page URL without
            // a host, getHost returns null, equals is false, and the page gets the empty string.
            if (mPageUrl != null && host.equals(Uri.parse(mPageUrl).getHost()) && UserManager.getInstance(getContext()).isUserLoggedIn()) {
                return UserManager.getInstance(getContext()).getToken();
            }

            return "";
        }
    }
}
