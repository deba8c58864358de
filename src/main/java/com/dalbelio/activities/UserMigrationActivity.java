/*
 * Hosts the migration web page and moves the user on after a local ACTION_LAUNCH broadcast. On the
 * first broadcast it runs a migration request in the background behind a non-cancelable progress
 * dialog. Once that is done, launch() opens "home" and finishes. The boolean extra
 * ARGS_LAUNCH_MODE adds "&launch=1" to the URL and hides the side menu. It also makes the end of
 * the sync call launch() by itself. Without it, a second broadcast is needed to navigate. The
 * receiver only listens between onResume and onPause, so broadcasts sent while paused are lost.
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
import com.dalbelio.request.MigrationRequest;
import com.dalbelio.request.WhoamiRequest;
import com.dalbelio.web.MPWebViewFragment;
import com.orhanobut.logger.Logger;

public class UserMigrationActivity extends MPActivity implements MPWebViewFragment.WebViewActionListener {

    public static final String ACTION_LAUNCH = "migration_action_app_launch";

    public static final String ARGS_LAUNCH_MODE = "ARGS_LAUNCH_MODE";

    private BroadcastReceiver mReceiver;

    private boolean mLaunchMode;

    private ProgressDialog mDialog;

    /**
     * Set true once the migration request has ended, even if it threw; after that, launch() goes
     * home instead of syncing again.
     */
    private boolean mSynced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSynced = false;

        setTitle(MPConfiguration.getInstance().bundleDisplayName);
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);

        mDialog.setMessage(getString(R.string.loading));

        this.mLaunchMode = getIntent().getBooleanExtra(ARGS_LAUNCH_MODE, false);

        String url = getConfiguration().migrationURL;
        if (this.mLaunchMode) {
            // migrationURL must already have a query string, since "&" is appended.
            url += "&launch=1";
        }

        MPWebViewFragment fragment = MPWebViewFragment.newInstance(url);
        fragment.setWebViewActionListener(this);
        setActionBarContentFragment(fragment);
        Logger.d("launch mode: " + url);

        // Created here but registered only in onResume and removed in onPause.
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d("receive launch");
                launch();
            }
        };

        if (mLaunchMode) {
            hideSideMenu();
        }

    }

    @Override
    public boolean showSideMenu() {
        return !mLaunchMode;
    }

    /**
     * In launch mode, the first broadcast syncs and the sync's completion calls launch() again,
     * which now navigates. Outside launch mode, the first call only syncs.
     */
    private void launch() {
        if (this.mSynced) {
            MPNavigator.getInstance().startActivity(this, "home");
            finish();
        } else {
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
    public boolean onHandleMoveToPage(WebView web, String url) {
        return false;
    }

    @Override
    public void onLogin(String token, boolean newUser) {
        Logger.d("on login user migration: " + token + ", registered: " + newUser);
        // Null listener and tag 0, so no result comes back to this activity.
        new WhoamiRequest(this).runThread(null, 0);
    }

    public void syncUserData() {
        Logger.d("SYNC USER DATA");
        mDialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MigrationRequest migrationRequest = new MigrationRequest();
                // Failures are only printed, so onPostExecute still runs and marks the data as
                // synced.
                try {
                    migrationRequest.request(UserMigrationActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d("done background");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                mSynced = true;
                Logger.d("onPostExecute");
                // Only launch mode continues straight to home; otherwise the page stays open and
                // the user waits for the next broadcast.
                if (mLaunchMode) {
                    launch();
                }
                mDialog.dismiss();
            }
        }.execute();
    }

}
