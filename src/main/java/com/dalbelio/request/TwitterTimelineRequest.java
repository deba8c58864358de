/*
 * Fetches a page of timeline statuses through the inherited signed-request call and sets each
 * status's relative age text. The request goes to nextURL when one was given, otherwise to the
 * timeline feed address from the shared configuration, so one class serves both the first page and
 * later pages.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.TwitterUserRecords;
import com.dalbelio.utils.TLUtility;

public class TwitterTimelineRequest extends TLHttpRequest {

    private String nextURL;
    public static final String TAG = "MISTERPARK";
    private String sinceId;

    private MPConfiguration configuration = MPConfiguration.getInstance();

    public TwitterTimelineRequest(Context context) {
        this(context, null, null, null);
    }

    /**
     * The key, secret and token arguments are not stored or used.
     */
    public TwitterTimelineRequest(final Context context, final String consumerKey, final Integer consumerSecret, final String token) {
        super(context);
    }

    public TwitterTimelineRequest(Context context, String nextURL) {
        super(context);
        this.nextURL = nextURL;
    }

    @Override
    public boolean useISO8601() {
        return true;
    }

    @Override
    public void cancel() {

    }

    @Override
    public Object performRequest() {
        String url = configuration.components.twitter.feedURL;
        TwitterUserRecords response = sendSignedRequest((nextURL != null) ? nextURL : url,TwitterUserRecords.class);
        // Each status gets agoTime derived from its pub_date before the records are returned.
        for (int i = 0; i < response.objects.length; i++) {
            TwitterUserRecords.Status status = response.objects[i];
            status.agoTime = TLUtility.getDateStringAgo(getContext(), status.pub_date);
        }
        return response;
    }
}
