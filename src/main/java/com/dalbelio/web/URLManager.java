/*
 * Singleton that holds the base URL from the base_url string resource and builds page and API URLs
 * by appending fixed paths to it. The resource is read on the first getInstance call only; later
 * contexts are ignored.
 */
package com.dalbelio.web;

import android.content.Context;
import android.net.Uri;

import com.dalbelio.R;

public class URLManager {
    public static final String homeUri = "home";
    public static final String favoriteUri = "fav";
    public static final String themeUri = "api/v1/theme";
    public static final String searchUri = "search";
    public static final String eventNotificationUri = "notifications";
    public static final String menuUri = "/menu.html";

    public String baseUrl;

    private static URLManager mInstance;
    public static URLManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new URLManager();
            mInstance.baseUrl = context.getResources().getString(R.string.base_url);
        }
        return mInstance;
    }

    /**
     * Plain concatenation adds no separator, so each path must be able to follow baseUrl directly;
     * menuUri alone starts with a slash.
     */
    public String getHomeUrl() {
        return baseUrl + homeUri;
    }
    public String getFavUrl() {
        return baseUrl + favoriteUri;
    }

    public String getThemeUrl() {
        return baseUrl + themeUri;
    }
    public String getSearchUrl(String query) {
        // The query is percent-encoded, so a b becomes search?s=a%20b.
        return baseUrl + searchUri + "?s=" + Uri.encode(query);
    }
    public String getEventUrl() {
        return baseUrl + eventNotificationUri;
    }

    public String getMenuUrl() {
        return baseUrl + menuUri;
    }
}
