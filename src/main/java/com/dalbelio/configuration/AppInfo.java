/*
 * Abstract source of provider URLs, social-network keys and branding strings, each supplied by a
 * subclass. It holds a weakly referenced Context, which subclasses use to read resources through
 * getString.
 */
package com.dalbelio.configuration;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class AppInfo {
    /**
     * Weak, so holding this object does not keep the Context alive. Once the Context is collected,
     * getContext returns null and getString then throws NullPointerException.
     */
    protected WeakReference<Context> contextRef;

    public AppInfo(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    abstract public String getProviderHost();
    abstract public String getProviderFeedUrl();
    abstract public String getProviderFeedUrlV1();
    abstract public String getProviderShowcaseUrl();
    abstract public String getProviderIssueUrl();
    abstract public String getProvider();

    abstract public String getTwitterConsumerKey();
    abstract public String getTwitterConsumerSecret();
    abstract public String getFacebookAppId();

    abstract public String getInfoUrl();
    abstract public String getPoweredByString();
}
