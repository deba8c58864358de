package com.dalbelio.record;

/**
 * Holds polls, each with title, content, images and begin and end times kept as strings.
 */
public class PollRecords {
    public Entry[] entry;

    public static class Entry {
        public Integer id;
        public String title;
        public String content;
        public String imageURL;
        public String backgroundImageURL;
        public String begin;
        public String end;

    }
}
