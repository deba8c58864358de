package com.dalbelio.record;

import java.io.Serializable;

/**
 * Holds a cart's contents: a result code and message plus entries, each pairing a catalog item
 * with a count. All three nested classes are serializable, each with its own serialVersionUID.
 */
public class CartReadRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public Entry[] entries;

	public String resultCode;
	public String resultMsg;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 2L;

		public Catalog catalog;
		/**
		 * This count is separate from the catalog's own count field below; being primitives, both
		 * are 0 unless set.
		 */
		public int count;

		public class Catalog implements Serializable{
			private static final long serialVersionUID = 3L;

			public String id;
			public String catalog_category;
			public String title;
			public String description;
			public String simple_description;
			public String imageURL;
			public String thumbnailURL;
			public String squareURL;
			public Boolean unlimit;
			public int count;
			public String price;
			public String release_date;
			public String sequence;
			public Boolean active;
			public String sku;
		}
	}
}
