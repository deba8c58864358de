/*
 * Shows the user's profile web page in a web-view fragment, adding the stored mobile token to the
 * configured profile URL. When the screen resumes and the user manager's `modified` flag is set,
 * it rebuilds that URL with the current token, reloads the fragment, clears the flag and starts a
 * whoami request. On pause it brings the push registration in line with the notification setting.
 * The request callbacks are empty, so the whoami result is not handled here.
 */
package com.dalbelio.activities;

import android.os.Bundle;
import android.util.Log;

import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.MPNotificationManager;
import com.dalbelio.managers.UserManager;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.WhoamiRequest;
import com.dalbelio.web.MPWebViewFragment;
import com.orhanobut.logger.Logger;

public class ProfileActivity extends MPActivity implements Requestable {

    /**
     * Tag passed with the whoami request so its result could be told apart in
     * setData/setException.
     */
    private final static int TAG_WHO_AM_I = 4;

    private MPWebViewFragment mFragment;

    private MPConfiguration mConfiguration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConfiguration = getConfiguration();
        setTitle(mConfiguration.bundleDisplayName);

        // The token is added with "&", so profileURL must already contain a query string.
        mFragment = MPWebViewFragment.newInstance(mConfiguration.profileURL +
                "&mobile_token=" + UserManager.getInstance(this).getToken());
        setActionBarContentFragment(mFragment);
    }

    @Override
    public void setData(int tag, Object data) {

    }

    @Override
    public void setException(int tag, Exception e) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (UserManager.getInstance(this).modified) {
            Log.i("MPLOG", "migraiton");
            String url = mConfiguration.profileURL + "&mobile_token=" + UserManager.getInstance(this).getToken();
            mFragment.setUrl(url);
            // Cleared only after the reload, so later resumes skip the reload until the flag is
            // set again.
            UserManager.getInstance(this).modified = false;
            new WhoamiRequest(this).runThread(this, TAG_WHO_AM_I);
            Logger.d("UPDATE WHO AM I");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Registers with true when notifications are on but no token is registered or the stored
        // one is empty. Registers with false when notifications are off and a token is still
        // stored. Otherwise it does nothing.
        if (MPNotificationManager.isNotificationOn(this) && (!MPNotificationManager.isDeviceTokenRegistered(this) || "".equals(MPNotificationManager.getDeviceToken(this)))) {
            MPNotificationManager.registerDeviceToken(this, true);
        } else if (!MPNotificationManager.isNotificationOn(this) && !"".equals(MPNotificationManager.getDeviceToken(this))) {
            MPNotificationManager.registerDeviceToken(this, false);
        }
    }
}
