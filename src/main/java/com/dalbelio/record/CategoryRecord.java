package com.dalbelio.record;

/**
 * Holds one category with a string id, title, image and feed URLs.
 */
public class CategoryRecord {
	public String category_id;
	public String title;
	public String feedURL;
	public String imageURL;
	public String topFeedURL;
	public String bottomFeedURL;
	public String modified;
}
