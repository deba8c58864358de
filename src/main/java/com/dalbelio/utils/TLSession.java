/*
 * Holds a weakly referenced Context and the configured app id, and opens SharedPreferences files
 * whose names end in that app id, so each app id gets separate storage.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;

import java.lang.ref.WeakReference;

public class TLSession {

    /**
     * Weak, so the session does not keep the Context alive. getContext returns null once it is
     * collected, and the preference getters need a live Context.
     */
    private WeakReference<Context> contextRef;

    private String appId;

    public TLSession(Context context) {
        this.setContext(context);
        this.appId = MPConfiguration.getInstance().appId;
    }

    public Context getContext() {
        return this.contextRef.get();
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public SharedPreferences getSharedPreferences(int mode) {
        String fileName = this.getContext().getString(R.string.mobitle_shared_preference) + "_" + appId;
        return getContext().getSharedPreferences(fileName, mode);
    }

    /**
     * For example, name "cache" with app id "x1" opens the file "cache_x1".
     */
    public SharedPreferences getSharedPreferences(String name, int mode) {
        name = name + "_" + appId;
        return this.getContext().getSharedPreferences(name, mode);
    }

}
