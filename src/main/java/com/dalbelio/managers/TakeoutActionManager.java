/*
 * Builds URLs for the takeout ordering web pages: it picks the takeout domain from the
 * configuration and adds user, app and scheme query parameters to a given URL. The three path
 * constants are public, mutable static strings that callers can join with that domain.
 */
package com.dalbelio.managers;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.orhanobut.logger.Logger;

public class TakeoutActionManager {
    public static String extOrderStartPath = "/ext-order-start";
    public static String extOrderBackPath = "/ext-order-back";
    public static String extOrderDonePath = "/ext-order-done";

    public static String getTakeoutDomain(Context context) {
        String domain = MPConfiguration.getInstance().takeoutDomain;
        // A null takeoutDomain in the configuration falls back to a fixed default domain, so the
        // result is never null.
        if (domain == null) {
            Logger.d("no takeout domain");
            domain = "https://takeout-order.example";
        }
        return domain;
    }

    public static String getUserRelatedURL(Context context, String urlString) {
        Resources res = context.getResources();
        String scheme = res.getString(R.string.app_scheme);
        Boolean isShowcaseApp = res.getBoolean(R.bool.showcase);
        Uri url = Uri.parse(urlString);

        String appId = MPConfiguration.getInstance().getAppId(context);
        Uri.Builder builder = url.buildUpon();

        String appToken = url.getQueryParameter("app_token");
        String userNumber = url.getQueryParameter("ut");

        // Parameters already in the URL are kept as they are and only missing ones are appended;
        // e.g. a URL with ut=5 keeps 5, while one without ut gets the stored user number, an empty
        // string if none was saved.
        if (userNumber == null) {
            userNumber = UserManager.getInstance(context).getUserNumber();
            builder.appendQueryParameter("ut", userNumber);
        }

        if (appToken == null) {
            // app_token is filled with the app id from the configuration, not with a user token.
            builder.appendQueryParameter("app_token", appId);
        }

        if (url.getQueryParameter("schema") == null) {
            builder.appendQueryParameter("schema", scheme);
        }

        // Showcase builds also get viewer=1, appended even when the URL already carries a viewer
        // parameter.
        if(isShowcaseApp){
            builder.appendQueryParameter("viewer","1");
        }


        Logger.d("REQUEST URL: " + builder.toString());

        return builder.toString();
    }
}
