package com.dalbelio.record;

import android.content.Context;

import com.dalbelio.utils.TLDateMapper;

import java.util.ArrayList;
import java.util.Date;

/**
 * The entries of an RSS feed as the RSS screens show them.
 */
public class RssRecord {

    /**
     * Never null. It starts empty and callers append to it.
     */
    public ArrayList<Entry> entries = new ArrayList<Entry>();

    /**
     * This is an inner class, so an Entry is created through an RssRecord instance.
     */
    public class Entry {
        public String title;
        public String description;
        public String link;
        /**
         * Formatted for display; null when the feed gave no date.
         */
        public String pubDate;
        public String imageUrl;

        public Entry(Context context, String title, String description, String link, Date pubDate, String imageUrl) {
            this.title = title;
            this.description = description;
            this.link = link;
            // The Date is formatted once here and is not kept.
            this.pubDate = TLDateMapper.map(context, pubDate, TLDateMapper.OutputType.DEFAULT);
            this.imageUrl = imageUrl;
        }
    }
}
