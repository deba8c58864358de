/*
 * Fetches comments for a parent item from the configured comment feed URL, either the plain feed
 * or the page above a given comment id, and returns them as CommentRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.CommentRecords;

public class CommentTopRequest extends TLHttpRequest {

    private String topId;
    private String parentType;
    private String parentId;

    private String baseRequestFormat;
    private String optRequestFormat;

    public CommentTopRequest(Context context, String parentType, String parentId, String topId) {
        super(context);
        this.topId = topId;
        this.parentType = parentType;
        this.parentId = parentId;

        baseRequestFormat = "%s%s_%s";
        optRequestFormat = "/%s/%s/";
    }

    @Override
    public Object performRequest() {

        MPConfiguration conf = MPConfiguration.getInstance();
        // A null topId gives f + "board_5"; topId 9 appends the optional format to the base one
        // and gives f + "board_5/top/9/".
        String finalUrl = topId == null ?
                String.format(baseRequestFormat, conf.commentFeedURL, parentType, parentId) :
                String.format(baseRequestFormat + optRequestFormat, conf.commentFeedURL, parentType, parentId, "top", topId);

        CommentRecords records = sendSignedRequest(finalUrl, CommentRecords.class);
        return records;
    }

    @Override
    public void cancel() {

    }
}
