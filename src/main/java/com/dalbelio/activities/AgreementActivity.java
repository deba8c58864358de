/*
 * Shows the configured agreement page in a web view fragment, titled with the app's display name,
 * and hides the side menu by returning false from showSideMenu.
 */
package com.dalbelio.activities;

import android.os.Bundle;

import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.web.MPWebViewFragment;

public class AgreementActivity extends MPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MPConfiguration.getInstance().bundleDisplayName);

        setActionBarContentFragment(MPWebViewFragment.newInstance(MPConfiguration.getInstance().agreementURL));
    }

    @Override
    public boolean showSideMenu() {
        return false;
    }
}
