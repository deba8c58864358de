package com.dalbelio.record;

/**
 * Holds poll choices, each with on and off image URLs and a vote count.
 */
public class ChoiceRecords {
    public Entry[] entry;

    public class Entry {
        public String id;
        public String poll_item_id;
        public String choice;
        public String onImageURL;
        public String offImageURL;
        public String pub_date;
        public Integer votes;

    }
}
