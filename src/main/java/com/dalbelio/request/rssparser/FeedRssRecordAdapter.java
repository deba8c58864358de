/*
 * Builds a record from a parsed Feed by turning each item, in feed order, into an Entry appended
 * to the inherited entries list; a missing link becomes an empty string.
 */
package com.dalbelio.request.rssparser;

import android.content.Context;

import com.dalbelio.record.RssRecord;

public class FeedRssRecordAdapter extends RssRecord {


    public FeedRssRecordAdapter(Context context, Feed rssFeed) {

        for (Item item : rssFeed.getItems()) {
            String url = item.getLink() == null ? "" : item.getLink();
            String description=item.getDescription();
            Entry entry = new Entry(context, item.getTitle(),description , url, item.getPubdate(),item.getImageUrl());
            entries.add(entry);

        }

    }
}
