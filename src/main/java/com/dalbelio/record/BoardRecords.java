package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

/**
 * Holds a page of board posts with a hasMore flag; each post gives badge data from its id and
 * release date.
 */
public class BoardRecords {

    public Entry[] entry;
    public boolean hasMore;

    public class Entry implements BadgeSession.BadgeDataInterface {
        public Integer id;
        public String title;
        public String imageURL;
        public String pub_date;
        public Integer board_id;
        public String content;
        public Integer comment_count;
        public String release_date;
        public Boolean use_release_date;

        @Override
        public BadgeSession.BadgeData getBadgeData() {
            // Badge data uses release_date regardless of use_release_date, and a null id becomes
            // the string "null".
            return new BadgeSession.BadgeData(id+"",release_date);
        }
    }

}
