package com.dalbelio.record;

/**
 * Holds slider entries and per-section badge strings. Each entry's url is split on "/" once, on
 * first use, and cached in partialString, from which the getters read the component name, item id
 * and category id by position.
 */
public class SliderRecords {

    public Entry[] entry;
    public Badge badge;

    public class Badge {
        public String catalog;
        public String guestbook;
        public String board;
        public String link;
        public String album;
        public String youtube;
    }

    public class Entry {

        public String url;
        public String content;

        public String[] partialString;

        public String getComponentName() {

            // Once cached, partialString is reused even if url is changed later.
            if (partialString == null) {
                partialString = url.split("/");
            }

            if (partialString.length > 2) {
                return partialString[2];
            }

            return null;
        }

        public String getItemId() {
            if (partialString == null) {
                partialString = url.split("/");
            }

            if (partialString.length > 4) {
                return partialString[4];
            }
            if (partialString.length > 3) {
                return partialString[3];
            }

            return null;
        }

        public String getCategoryId() {
            if (partialString == null) {
                partialString = url.split("/");
            }

            if (partialString.length > 3) {
                return partialString[3];
            }

            return null;
        }

    }

}
