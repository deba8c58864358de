// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase, needs its backend):
// keeps the user properties set, for a test to read.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }
}
