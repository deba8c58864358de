/*
 * Returns a fresh AppzoneAppInfo for the given context on every call.
 */
package com.dalbelio.configuration;

import android.content.Context;

public class AppInfoFactory {

    public static AppInfo getAppInfo(Context context) {
        return new AppzoneAppInfo(context);
    }

}
