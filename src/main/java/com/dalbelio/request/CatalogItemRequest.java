/*
 * Fetches one catalog entry by appending an item id to the configured catalog item URL, logs the
 * URL and the returned title, and returns the entry wrapped in CatalogItemRecord.
 */
package com.dalbelio.request;

import android.content.Context;
import android.util.Log;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.DPCatalogRecords;

public class CatalogItemRequest extends TLHttpRequest{
	private String feedUrl;

	public CatalogItemRequest(Context context, String itemId) {
		super(context);
		feedUrl = MPConfiguration.getInstance(context).components.catalog.itemFeedURL;
		feedUrl += itemId;
        Log.i("MPLOG", "feed: " + feedUrl);
	}

	@Override
	public Object performRequest() {
        CatalogItemRecord itemRecord = sendSignedRequest(feedUrl,CatalogItemRecord.class);
        Log.i("MPLOG", "record: " + itemRecord + ", title: " + itemRecord.entry.title);
		return itemRecord;
	}

	@Override
	public void cancel() {

	}

    /**
     * Wrapper matching a response whose entry field holds a single DPCatalogRecords.Entry.
     */
    public class CatalogItemRecord {
        public DPCatalogRecords.Entry entry;
    }
}
