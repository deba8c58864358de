/*
 * Shows the splash web page with the app toolbar hidden and no side menu, and closes itself when
 * registration or migration sends its launch broadcast. One receiver is registered for both
 * actions in onCreate and removed in onDestroy. It therefore keeps listening while the splash is
 * paused under those screens, unlike them, which listen only while resumed.
 */
package com.dalbelio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.views.MPToolBar;
import com.dalbelio.web.MPWebViewFragment;

public class WebSplashActivity extends MPActivity {

    public BroadcastReceiver mReceiver;

    private MPToolBar mMpToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getConfiguration().bundleDisplayName);

        MPWebViewFragment splashFragment = MPWebViewFragment.newInstance(getConfiguration().splashPageURL);
        setActionBarContentFragment(splashFragment);

        mMpToolbar = (MPToolBar) findViewById(R.id.mp_toolbar);
        mMpToolbar.setVisibility(View.GONE);

        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        // One receiver is registered with two filters; the single unregisterReceiver in onDestroy
        // removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(UserRegisterActivity.ACTION_LAUNCH));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(UserMigrationActivity.ACTION_LAUNCH));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean showSideMenu() {
        return false;
    }
}
