package com.dalbelio.record;

/**
 * Holds board categories, each with its id, title, image and the URLs of its feeds.
 */
public class BoardCategoryRecords {

    public Entry[] entry;

    public class Entry {
        public Integer category_id;
        public String title;
        public String feedURL;
        public String imageURL;
        public String topFeedURL;
        public String bottomFeedURL;
        public String modified;

    }
}
