package com.dalbelio.record;

/**
 * Holds poll items with images, texts and answer count; closed and published are strings, while
 * active is a primitive boolean that is false unless set.
 */
public class PollItemRecords {
    public Entry[] entry;

    public class Entry {
        public String id;
        public String imageURL;
        public String thumbnailURL;
        public String squareURL;
        public String pub_date;
        public String content;
        public String title;
        public String closed;
        public String published;
        public Boolean show_result;
        public Integer answer_count;
        public boolean active;
        public String poll_type;

    }
}
