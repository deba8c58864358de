package com.dalbelio.record;

import java.io.Serializable;
import java.util.Locale;

/**
 * Holds a serializable list of coupon entries together with the highest sequence and id, both as
 * strings.
 */
public class CouponRecords implements Serializable {
	private static final long serialVersionUID = 2131230858L;
	
	public String max_sequence;
	public String max_id;
	public Entry[] entry;
	public class Entry implements Serializable {
		private static final long serialVersionUID = 2131230857L;
		
		public Integer id;
		public String title; 
		public String subtitle;
		public String description;
		public String pub_date;
		public String imageURL;
		public String thumbnailURL;
		public String count;
		public Integer sequence_no;
		public String expire_date;
		public String expire_date_begin;
	}
	
	@Override
	public String toString() {
		// Requires entry to be non-null, since its length is read; e.g. max_sequence "12" with
		// three entries gives "max_seq: 12, entry length: 3".
		return String.format(Locale.getDefault(),  "max_seq: %s, entry length: %d", this.max_sequence, this.entry.length);
	}

}
