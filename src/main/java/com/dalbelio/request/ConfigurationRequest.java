package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MPConfigurationRecords;

public class ConfigurationRequest extends TLHttpRequest {
    private String appId;
    private String requestSecret;

    public ConfigurationRequest (Context context, String appId) {
        // With no secret, the plain signed fetch is used.
        this(context, appId, null);
    }

    public ConfigurationRequest (Context context, String appId, String secret) {
        super(context);
        this.appId = appId;
        this.requestSecret = secret;
    }
    @Override
    public Object performRequest() {
        // Uses the unversioned provider URL, for example base + "42/android_config/". The secret,
        // when given, is passed into the signing call; without it the plain signed fetch is used.
        String url = AppInfoFactory.getAppInfo(getContext()).getProviderFeedUrl() + appId + "/android_config/";
        return requestSecret == null ? sendSignedRequest(url, MPConfigurationRecords.class) : sendSignedRequest(requestSecret, url, MPConfigurationRecords.class);
    }

    @Override
    public void cancel() {

    }
}
