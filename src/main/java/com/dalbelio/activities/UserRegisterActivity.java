/*
 * Shows the registration web page and, on a local ACTION_LAUNCH broadcast, decides whether old
 * local data must be migrated before going home. With nothing to migrate, or once synced, it opens
 * "home" and finishes. Otherwise it shows a progress dialog and runs a migration request in the
 * background. The completion of that request calls launch() again, which normally navigates
 * because mSynced is now true. The receiver listens only between onResume and onPause. A web-view
 * login starts a whoami request. The side menu and menu action are disabled.
 */
package com.dalbelio.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.request.MigrationRequest;
import com.dalbelio.request.WhoamiRequest;
import com.dalbelio.utils.StampManager;
import com.dalbelio.web.MPWebViewFragment;
import com.orhanobut.logger.Logger;

public class UserRegisterActivity extends MPActivity implements MPWebViewFragment.WebViewActionListener {

    public static final String ACTION_LAUNCH = "action_app_launch";

    /**
     * Registered in onResume and unregistered in onPause.
     */
    public BroadcastReceiver mReceiver;

    private boolean mSynced;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(MPConfiguration.getInstance().bundleDisplayName);

        MPWebViewFragment registFragment = MPWebViewFragment.newInstance(MPConfiguration.getInstance().registerURL);
        setActionBarContentFragment(registFragment);
        registFragment.setWebViewActionListener(this);

        mSynced = false;
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setMessage(getString(R.string.loading));

        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launch();
            }
        };
    }

    @Override
    public void onMenuAction() {

    }

    public void syncUserData() {
        Logger.d("SYNC USER DATA");
        mDialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Built with true, unlike the no-argument request used by the migration screen.
                MigrationRequest migrationRequest = new MigrationRequest(true);
                try {
                    // Exceptions are only printed, so the completion step still marks the data as
                    // synced.
                    migrationRequest.request(UserRegisterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d("done background");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Set before launch() so that the call takes the home branch when
                // StampManager.migrate returns false.
                mSynced = true;
                Logger.d("onPostExecute");
                launch();
                mDialog.dismiss();

            }
        }.execute();
    }


    private void launch() {

        // && binds tighter than ||, so this reads as !migrate && ((coupons <= 0 && stamps <= 0) ||
        // mSynced). With migrate false, 2 coupons and 0 stamps, it syncs first and goes home after
        // the sync. With migrate true, the sync branch is taken whatever mSynced holds.
        if (!StampManager.migrate(this) && (CouponManager.getInstance(this).getCouponCount() <= 0
                && StampManager.getCount(this).intValue() <= 0 || mSynced)) {
            Logger.d("NO HAVE OLD DATA");
            MPNavigator.getInstance().startActivity(this, "home");
            finish();
        } else {
            Logger.d("HAVE OLD DATA");
            syncUserData();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(ACTION_LAUNCH));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean showSideMenu() {
        return false;
    }

    @Override
    public boolean onHandleMoveToPage(WebView web, String url) {
        return false;
    }

    @Override
    public void onLogin(String token, boolean newUser) {
        Logger.d("on login: " + token + ", registerd: " + newUser);
        // Null listener and tag 0, so the result is not delivered here.
        new WhoamiRequest(this).runThread(null, 0);
    }
}
