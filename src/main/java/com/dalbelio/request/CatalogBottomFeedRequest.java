/*
 * Fetches a page of catalog records for one category by adding category and page query parameters
 * to a base feed URL, sends it signed and returns DPCatalogRecords, saving them to BadgeSession
 * first when asked.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.utils.BadgeSession;

public class CatalogBottomFeedRequest extends TLHttpRequest{
	public String feedUrl;
	public String lastId;
	public String categoryId;
	public Integer lastPage;
	private boolean updateBadgeSession;

	public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId) {
		this(context, feedUrl, lastId, categoryId, false);
	}

	public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId, Integer page, String categoryId, boolean updateBadgeSession) {
		super(context);
		// Adds a trailing slash when missing so the query follows a path separator; an empty
		// feedUrl makes charAt throw here.
		this.feedUrl = (feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl);
		this.lastId = lastId;
		this.lastPage = page;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}

	public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId, boolean updateBadgeSession) {
		super(context);
		this.feedUrl = (feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl);
		this.lastId = lastId;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}
	
	@Override
	public Object performRequest() {
		// Base c/, category 3 and page 1 give c/?category=3&page=1; the constructors without a
		// page leave lastPage null, giving page=null.
		String finalUrl = feedUrl + String.format("?category=%s&page=%s", categoryId, lastPage +"");
		feedUrl = finalUrl;
		DPCatalogRecords records = sendSignedRequest(feedUrl,DPCatalogRecords.class);
		if(updateBadgeSession){
			BadgeSession.saveCatalog(getContext(), records);
		}
		return records;
	}

	@Override
	public void cancel() {
		
	}
}
