/*
 * Fetches the video feed from the configured address through the inherited signed-request call and
 * returns the parsed records; when built with updateBadgeSession true, it also stores them in the
 * badge session before returning.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.YoutubeRecords;
import com.dalbelio.utils.BadgeSession;

public class YoutubeFeedRequest extends TLHttpRequest {

    private MPConfiguration configuration = MPConfiguration.getInstance();
    private boolean updateBadgeSession;

    public YoutubeFeedRequest(Context context) {
        // This constructor leaves the badge session untouched.
        this(context, false);
    }

    public YoutubeFeedRequest(Context context, boolean updateBadgeSession) {
        super(context);
        this.updateBadgeSession = updateBadgeSession;
    }

    @Override
    public void cancel() {

    }

    @Override
    public Object performRequest() {
        YoutubeRecords response = sendSignedRequest(configuration.components.youtube.feedUrl,YoutubeRecords.class);
        if (updateBadgeSession) {
            // The records are saved as received, before being handed back to the caller.
            BadgeSession.saveYoutube(getContext(), response);
        }
        return response;
    }
}
