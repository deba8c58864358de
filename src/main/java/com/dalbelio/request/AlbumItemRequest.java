/*
 * Fetches one album entry from the given URL through the inherited signed-request helper and
 * returns it as an AlbumRecords.Entry, with no other side effects.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.AlbumRecords;

public class AlbumItemRequest extends TLHttpRequest {
    private String feedUrl;
    public AlbumItemRequest(Context context, String feedUrl) {
        super(context);
        this.feedUrl = feedUrl;
    }

    @Override
    public Object performRequest() {
        AlbumRecords.Entry entry = sendSignedRequest(feedUrl, AlbumRecords.Entry.class);
        return entry;
    }

    @Override
    public void cancel() {

    }
}
