/*
 * Debug logging to logcat under one tag, gated by a single constant switch.
 */
package com.dalbelio.utils;

import android.util.Log;

public class TLLog {

    private final static String TAG = "TLLog";
    private final static boolean ENABLED = true;

    public static void d(String message) {
        if (ENABLED) {
            Log.d(TAG, message);
        }
    }

}
