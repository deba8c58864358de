package com.dalbelio.record;

/**
 * Holds catalog items grouped by category name, each group listing items with ids, titles, images
 * and a price string.
 */
public class CatalogRecords {

	public Entry[] entry;

	public class Entry {
		public String category;
		public Items[] items;

	    public class Items {
	    	public String description;
	    	public String display;
	    	public Integer catalog_category_id;
	    	public Integer id;
	    	public String pub_date;
	    	public String title;
	    	public String imageURL;
	    	public String thumbnailURL;
	    	public String squareURL;
	    	public String price;
	    }
	}
}
