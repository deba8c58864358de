package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

/**
 * Holds a page of guest book entries with a hasMore flag.
 */
public class GuestBookRecords {

    public Entry[] entry;
    public boolean hasMore;

    public class Entry implements BadgeSession.BadgeDataInterface {
        public Integer id;
        public String username;
        public String content;
        public String imageURL;
        public String attachmentImageURL;
        public String pub_date;
        public Integer comment_count;

        @Override
        public BadgeSession.BadgeData getBadgeData() {
            // Entries have no release date field, so badge data uses pub_date; a null id becomes
            // "null".
            return new BadgeSession.BadgeData(id+"", pub_date);
        }
    }


}
