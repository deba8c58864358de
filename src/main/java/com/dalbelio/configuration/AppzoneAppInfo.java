/*
 * Supplies AppInfo values from string resources. The URL-type values pass through getBuildModeUrl,
 * so a staging flag in resources can redirect them. The provider name, social keys and powered-by
 * text are returned as stored.
 */
package com.dalbelio.configuration;

import android.content.Context;

import com.dalbelio.R;

public class AppzoneAppInfo extends AppInfo {

    public AppzoneAppInfo(Context context) {
        super(context);
    }

    @Override
    public String getProviderHost() {
        return getBuildModeUrl(getString(R.string.appzone_provider_host));
    }

    public String getBuildModeUrl(String value) {
        if (getContext().getResources().getBoolean(R.bool.staging)) {
            value = value.replaceFirst("https", "http").replaceFirst("www", "staging");
        }
        return value;
    }

    @Override
    public String getProviderFeedUrl() {
        return getBuildModeUrl(getString(R.string.appzone_provider_feed_url));
    }

    @Override
    public String getProviderFeedUrlV1() {
        return getBuildModeUrl(getString(R.string.appzone_provider_feed_url_v1));
    }

    @Override
    public String getProviderShowcaseUrl() {
        return getBuildModeUrl(getString(R.string.appzone_provider_showcase_url));
    }

    @Override
    public String getProviderIssueUrl() {
        return getBuildModeUrl(getString(R.string.appzone_provider_issue_url));
    }

    @Override
    public String getProvider() {
        return getContext().getString(R.string.appzone_provider);
    }

    @Override
    public String getTwitterConsumerKey() {
        return getContext().getString(R.string.appzone_twitter_consumer_key);
    }

    @Override
    public String getTwitterConsumerSecret() {
        return getContext().getString(R.string.appzone_twitter_consumer_secret);
    }

    @Override
    public String getFacebookAppId() {
        return getContext().getString(R.string.appzone_facebook_app_id);
    }

    @Override
    public String getInfoUrl() {
        return getBuildModeUrl(getString(R.string.appzone_info_link));
    }

    @Override
    public String getPoweredByString() {
        return getString(R.string.appzone_powered_by);
    }
}
