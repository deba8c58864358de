package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

/**
 * Holds link entries, each with a URL, favicon and order, giving badge data from its id and
 * release date.
 */
public class LinkRecords {

    public Entry[] entry;

    // リンク ( Element ) 用
    public class Entry implements BadgeSession.BadgeDataInterface {
        public Integer id;
        public Integer link_id;
        public String title;
        public String url;
        public String pub_date;
        public Integer sequence;
        public String release_date;
        public String favicon_url;

        @Override
        public BadgeSession.BadgeData getBadgeData() {
            // A null id becomes the string "null" in the badge data.
            return new BadgeSession.BadgeData(id+"",release_date);
        }
    }
   
}
