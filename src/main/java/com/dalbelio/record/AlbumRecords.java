/*
 * Holds a serializable list of album entries; each entry reports its id and release date as badge
 * data.
 */
package com.dalbelio.record;

import com.dalbelio.utils.BadgeSession;

import java.io.Serializable;

public class AlbumRecords implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public Entry[] entry;
	
	public class Entry implements Serializable, BadgeSession.BadgeDataInterface {
		private static final long serialVersionUID = 2L;
		
		public Integer id;
		public Integer album_id;
		public String description;
		public String pub_date;
		public String release_date;
		public String imageURL;
		public String thumbnailURL;
		public String squareURL;
		public Integer comment_count;

		@Override
		public BadgeSession.BadgeData getBadgeData() {
			// id+"" turns a null id into the string "null" rather than throwing.
			return new BadgeSession.BadgeData(id+"", release_date);
		}
	}

}
