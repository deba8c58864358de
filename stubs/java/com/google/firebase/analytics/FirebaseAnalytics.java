// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase, needs its backend):
// user properties go nowhere, as there is no backend to send them to.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Ignored here, unlike Firebase, which records the property.
     */
    public void setUserProperty(String name, String value) {
    }
}
