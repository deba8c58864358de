/*
 * Activity that adds nothing to MPActivity beyond calling its onCreate.
 */
package com.dalbelio.component;

import android.os.Bundle;

import com.dalbelio.app.MPActivity;

public class YoutubeItemActivity extends MPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
