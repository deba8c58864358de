/*
 * Fetches a page of board records for one category by adding category and page query parameters to
 * a base feed URL, sends it signed and returns the BoardRecords, saving them to BadgeSession first
 * when asked.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.BoardRecords;
import com.dalbelio.utils.BadgeSession;

public class BoardBottomFeedRequest extends TLHttpRequest{
	private String feedUrl;
	private String lastId;
	private Integer lastPage;
	private String categoryId;
	private boolean updateBadgeSession;

	public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId) {
		this(context, feedUrl, lastId, categoryId, false);
	}

	public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId, boolean updateBadgeSession) {
		super(context);
		// Appends a trailing slash when missing so the query string follows a path separator; an
		// empty feedUrl makes charAt throw here.
		this.feedUrl = (feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl);
		this.lastId = lastId;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}

	public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, Integer lastPage, String categoryId, boolean updateBadgeSession) {
		super(context);
		this.feedUrl = (feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl);
		this.lastId = lastId;
		this.lastPage = lastPage;
		this.categoryId = categoryId;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		// Base b/, category 7 and page 2 give b/?category=7&page=2; the constructors without a
		// page leave lastPage null, so the query reads page=null.
		String finalUrl = feedUrl + String.format("?category=%s&page=%s", categoryId, lastPage +"");
		feedUrl = finalUrl;
		BoardRecords records = sendSignedRequest(feedUrl, BoardRecords.class);
		if(updateBadgeSession){
			BadgeSession.saveBoard(getContext(), records);
		}
		return records;
	}

	@Override
	public void cancel() {

	}
}
