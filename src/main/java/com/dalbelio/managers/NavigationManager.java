/*
 * Keeps one lazily created shared instance whose public lastComponent field callers can read and
 * write; only the first getInstance call creates it, and later context arguments are ignored.
 */
package com.dalbelio.managers;

import android.content.Context;

public class NavigationManager {
    public String lastComponent;
    private static NavigationManager mInstance;

    public NavigationManager(Context context) {

    }

    public NavigationManager() {

    }

    public static NavigationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NavigationManager(context);
        }
        return mInstance;
    }
}
