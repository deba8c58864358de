package com.dalbelio.record;

import java.util.Date;

/**
 * Holds a page of status posts with paging metadata; hasNext reports another page when meta.next
 * is neither null nor empty.
 */
public class TwitterUserRecords {

    public Meta meta;

    public Status[] objects;

    public boolean hasNext() {
        // meta must be non-null here, or this throws NullPointerException.
        return meta.next != null && !"".equals(meta.next);
    }

    static public class Status {
        public String id;
        public String content;
        public String screen_name;
        public String profile_image_url;
        public Date pub_date;
        public String agoTime;


    }

    static public class Meta {
        public Integer total_count;
        public Integer offset;
        public Integer limit;
        public String previous;
        public String next;
    }
}
