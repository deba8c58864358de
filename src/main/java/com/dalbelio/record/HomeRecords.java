package com.dalbelio.record;

/**
 * Holds home entries, each a content text paired with a URL.
 */
public class HomeRecords {
    public Entry[] entry;

    public class Entry {
        public String content;
        public String url;
    }
}
