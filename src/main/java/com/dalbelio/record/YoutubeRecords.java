package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

/**
 * Holds video entries with URL, title, image and comment count; each gives badge data from its id
 * and release date.
 */
public class YoutubeRecords {

    public Entry[] entry;

    public class Entry implements BadgeSession.BadgeDataInterface {
        public Integer id;
        public String videoURL;
        public String title;
        public String imageURL;
        public String pub_date;
        public String release_date;
        public Integer comment_count;

        @Override
        public BadgeSession.BadgeData getBadgeData() {
            // A null id becomes the string "null" in the badge data.
            return new BadgeSession.BadgeData(id+"", release_date);
        }
    }

}
