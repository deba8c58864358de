/*
 * Fetches the comments below a given comment id for one parent item, building the path from the
 * configured comment feed URL, the parent type and id, and the bottom id, and returns them as
 * CommentRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.CommentRecords;

import java.io.IOException;

public class CommentBottomRequest extends TLHttpRequest{
    private String bottomId;
    private String parentType;
    private String parentId;

    private String requestFormat;

    public CommentBottomRequest(Context context, String parentType, String parentId, String bottomId) {
        super(context);
        this.bottomId = bottomId;
        this.parentType = parentType;
        this.parentId = parentId;

        this.requestFormat = "%s%s_%s/%s/%s";
    }

    @Override
    public Object performRequest() throws IOException {
        MPConfiguration conf = MPConfiguration.getInstance();
        // With feed URL f, parent type board, parent id 5 and bottom id 9 this gives f +
        // "board_5/bottom/9", with no trailing slash.
        String finalUrl = String.format(requestFormat, conf.commentFeedURL, parentType, parentId, "bottom", bottomId);

        CommentRecords records = sendSignedRequest(finalUrl, CommentRecords.class);
        return records;
    }

    @Override
    public void cancel() {

    }
}
