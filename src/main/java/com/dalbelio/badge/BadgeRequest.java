/*
 * HTTP request that fetches the badge feed from one fixed URL through sendSignedRequest;
 * BadgeManager builds one for each fetch.
 */
package com.dalbelio.badge;

import android.content.Context;

import com.dalbelio.request.TLHttpRequest;

public class BadgeRequest extends TLHttpRequest {

    String feedUrl;

    public BadgeRequest(Context context, String feedUrl){
        super(context);
        this.feedUrl = feedUrl;
    }

    @Override
    protected Object performRequest() throws Exception {
        return sendSignedRequest(feedUrl);
    }

    @Override
    public void cancel() {

    }
}
