/*
 * Runs the app's launch screen. onCreate reads the app id, secret and notification flag from the
 * launching intent, shows a full-screen splash view, starts Firebase token registration and hands
 * control to a BootupManager with this activity as its listener. The manager's callbacks drive the
 * rest: onSplashReady sets mSplashReady, onReadyToLaunch polls that flag, and launch either runs a
 * data migration first or goes on to launchInner. launchInner checks the network, opens the home
 * or splash route through the application's navigator, then finishes.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.BootupManager;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.managers.UserManager;
import com.dalbelio.request.MigrationRequest;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.StampManager;
import com.dalbelio.views.SplashView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity implements BootupManager.BootupListener {
    public static final String TAG = "MISTERPARK";
    public static final String EXTRA_APP_ID = "MainActivity.extra_app_id";
    public static final String EXTRA_APP_SECRET = "MainActivity.extra_app_secret";
    public static final String BUNDLE_PUSH_MSG_ID = "MainActivity.bundle_push_msg_id";

    private SplashView splashView;
    private Intent launchIntent;
    private Handler mLaunchHandler;
    /**
     * Becomes true only in onSplashReady, and onReadyToLaunch will not launch until it does.
     */
    private boolean mSplashReady;
    private MPApplication application;

    private Resources resource;
    private String appId;
    private String appSecret;
    private boolean isShowcase;
    private MPConfiguration configuration;

    /**
     * Created by syncUserData and dismissed in its onPostExecute after launch() has run again.
     */
    private ProgressDialog mDialog;

    /**
     * Token retrieval is asynchronous, so the success listener runs after onCreate has returned
     * and reads the appId field as onCreate left it. Only a success listener is attached, so on
     * failure nothing is registered here.
     */
    private void firebaseMessagingSetup(boolean isShowcase) {
        Logger.d("try register firebase token");

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    String newToken = instanceIdResult.getToken();
                    Logger.d("GOT TOKEN FROM MAIN: " + newToken);
                    MPNotificationManager.setDeviceToken(this, newToken);

                    // Showcase builds skip this because onCreate defaults appId only for
                    // non-showcase builds, so appId may be null there. Otherwise the device joins
                    // the messaging topic named exactly as the app id.
                    if (!isShowcase) {
                        FirebaseAnalytics.getInstance(this).setUserProperty("app_id", appId);
                        FirebaseMessaging.getInstance().subscribeToTopic(appId);
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLaunchHandler = new Handler();

        application = (MPApplication) getApplication();
        configuration = MPConfiguration.getInstance();
        launchIntent = getIntent();
        resource = getResources();
        this.mSplashReady = false;
        isShowcase = resource.getBoolean(R.bool.showcase);
        appId = launchIntent.getStringExtra(EXTRA_APP_ID);
        appSecret = launchIntent.getStringExtra(EXTRA_APP_SECRET);
        // Kept on the application because this activity finishes before the home screen runs.
        // HomeWebActivity.onResume consumes it once and resets it to false.
        boolean isFromNotification = launchIntent.getBooleanExtra("notification", false);
        application.fromNotification.set(isFromNotification);

        MPNotificationManager.initNotificationChannel(this);

        // An explicit EXTRA_APP_ID wins. Only a non-showcase build falls back to the bundled
        // app_id string, so a showcase launch without the extra keeps appId null.
        if ((appId == null) && !isShowcase) {
            appId = getString(R.string.app_id);
        }

        Logger.d("IS SHOWCASE? " + isShowcase + ", appid: " + appId);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);
        // Bound before boot starts because onSplashReady writes the splash bitmap into this view.
        this.splashView = ((SplashView) findViewById(R.id.splash));

        firebaseMessagingSetup(isShowcase);

        // The listener is attached before boot() so the manager has somewhere to report. The
        // manager gets the application context, not this activity.
        BootupManager manager = new BootupManager(getApplicationContext());
        manager.setListener(this);
        manager.boot(appId, appSecret, application);
    }

    /**
     * Prepares shared state right before navigation. When the configured component order has no
     * "coupon" entry, saved coupon entries are overwritten with an empty list. Component badges
     * are then refreshed for the configured order.
     */
    private void beforeLaunch() {
        List<String> componentsOrderList = Arrays.asList(configuration.componentsOrder);
        if (!componentsOrderList.contains("coupon")) {
            (new CouponSession(this)).saveEntries(new ArrayList<>());
        }

        BadgeManager.getInstance(getApplicationContext()).refreshComponentBadgeInfo(configuration.componentsOrder);
    }

    @Override
    public void onSplashReady(Bitmap bitmap) {
        Logger.d("Splash ready");
        // If setting the bitmap runs out of memory, the view is cleared and the bitmap recycled,
        // but the 2000 ms wait below still applies. Without a bitmap the flag is set at once.
        if (bitmap != null) {
            try {
                this.splashView.setSplashImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                this.splashView.setSplashImageBitmap(null);
                bitmap.recycle();
            }
            new Handler().postDelayed(() -> {
                mSplashReady = true;
            }, 2000);
        } else {
            this.mSplashReady = true;
        }
    }

    @Override
    public void onWhoamiFinish(boolean skip) {

    }

    @Override
    public void onReadyToLaunch() {
        Logger.d("READY TO LAUNCH");
        // polls until the splash image is ready, then launches
        Runnable launchCheck = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                });

                if (mSplashReady) {
                    launch();
                } else {
                    mLaunchHandler.postDelayed(this, 1000);
                }
            }
        };
        mLaunchHandler.post(launchCheck);
    }

    @Override
    public void onReadyToShowcase(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailToLoadConfiguration() {
        Logger.d("Fail to load configuration");
        AlertDialog.Builder errorHandlerBuilder = new AlertDialog.Builder(this);
        errorHandlerBuilder.setMessage(R.string.exception_connection_unavailable);
        errorHandlerBuilder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            MainActivity.this.finish();
        });
        errorHandlerBuilder.create().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("ON NEW INTENT: " + intent.getExtras());
    }

    private void syncUserData() {
        Logger.d("TRY SYNC DATA ON MAIN");
        // The dialog cannot be cancelled, so the user waits until the migration request ends.
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setMessage(getString(R.string.loading));
        mDialog.show();

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MigrationRequest migrationRequest = new MigrationRequest(true);
                // Any exception is swallowed, so onPostExecute still runs and the launch continues
                // even if the migration request fails.
                try {
                    migrationRequest.request(MainActivity.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Logger.d("DONE BACKGROUND SYNC");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Logger.d("on post background sync");
                // launch() runs again here and goes on to launchInner once StampManager.migrate
                // finds no legacy data left.
                MainActivity.this.launch();
                MainActivity.this.mDialog.dismiss();
            }
        };

        task.execute();
    }

    /**
     * Runs beforeLaunch and marks navigation as starting from the root. It opens a route only if
     * Wi-Fi or mobile network is reported available; otherwise an alert titled with the bundle
     * display name closes the activity on confirm.
     */
    private void launchInner() {
        Logger.d("Go launch");
        this.beforeLaunch();
        application.setFromRoot(true);

        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((networkInfoWifi != null && networkInfoWifi.isAvailable())
                || (networkInfoMobile != null && networkInfoMobile.isAvailable())) {
            // Logged-in users go to the "home" route and others to the "splash" route. finish()
            // then removes this activity from the back stack.
            if (UserManager.getInstance(this).isUserLoggedIn()) {
                application.getNavigator().startActivity(this, "home", null);
            } else {
                application.getNavigator().startActivity(this, "splash", null);
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            AlertDialog.Builder errorHandlerBuilder = new AlertDialog.Builder(this);
            errorHandlerBuilder.setTitle(configuration.getBundleDisplayName(this));
            errorHandlerBuilder.setMessage(getString(R.string.exception_connection_unavailable));
            errorHandlerBuilder.setPositiveButton(getString(R.string.dialog_confirm), (dialog, which) -> {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
            errorHandlerBuilder.create().show();
        }
    }

    /**
     * StampManager.migrate decides whether legacy data must be synced first. When it returns true,
     * launchInner is deferred to the sync path started by syncUserData.
     */
    private void launch() {
        boolean doMigrate = StampManager.migrate(this);
        if (doMigrate) {
            syncUserData();
        } else {
            this.launchInner();
        }
    }
}
