/*
 * Titles the screen from the panorama component config and fills the action-bar content with a web
 * fragment loading configuration.vrURL; DevelopmentManager.moveToDevActivity is then called with
 * this activity once the content is set.
 */
package com.dalbelio.component;

import android.os.Bundle;

import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.DevelopmentManager;
import com.dalbelio.web.MPWebViewFragment;

public class PanoramaActivity extends MPActivity {
    private MPConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = getConfiguration();
        setTitle(configuration.components.panorama.title);
        setActionBarContentFragment(MPWebViewFragment.newInstance(configuration.vrURL));
        DevelopmentManager.moveToDevActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
