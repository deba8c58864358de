/*
 * Fetches one board entry by appending an event id to the configured board item URL, logs the URL
 * and the returned title, and returns the entry wrapped in BoardItemRecord.
 */
package com.dalbelio.request;

import android.content.Context;
import android.util.Log;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.BoardRecords;

public class BoardItemRequest extends TLHttpRequest{
	private String feedUrl;

	public BoardItemRequest(Context context, String eventId) {
		super(context);
		feedUrl = MPConfiguration.getInstance(context).components.board.itemFeedURL;
		feedUrl += eventId;
        Log.i("MPLOG", "feed: " + feedUrl);
	}

	@Override
	public Object performRequest() {
        BoardItemRecord itemRecord = sendSignedRequest(feedUrl, BoardItemRecord.class);
        Log.i("MPLOG", "record: " + itemRecord + ", title: " + itemRecord.entry.title);
		return itemRecord;
	}

	@Override
	public void cancel() {

	}

    /**
     * Wrapper matching a response whose entry field holds a single BoardRecords.Entry.
     */
    public class BoardItemRecord {
        public BoardRecords.Entry entry;
    }
}
