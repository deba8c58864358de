/*
 * Fetches the board feed for one category of this app: the constructor builds a URL template from
 * the versioned provider feed URL, and performRequest fills in the app id and category, sends it
 * signed and returns BoardRecords, saving them to BadgeSession when the flag was set.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.BoardRecords;
import com.dalbelio.utils.BadgeSession;

public class BoardFeedRequest extends TLHttpRequest{
	private String feedUrl;
	private String categoryId;
	private String appId;
	private boolean updateBadgeSession;

	public BoardFeedRequest(Context context, String catId) {
		this(context, catId, false);
	}
	
	public BoardFeedRequest(Context context, String catId, boolean updateBadgeSession) {
		super(context);
		feedUrl = AppInfoFactory.getAppInfo(context).getProviderFeedUrlV1();
		// Two %s slots, filled later with appId then categoryId, for example base + "42/board/7/".
		feedUrl += "%s/board/%s/";
		this.categoryId = catId;
		appId = MPConfiguration.getInstance().getAppId(context);
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		BoardRecords records = sendSignedRequest(String.format(feedUrl, appId, categoryId), BoardRecords.class);
		if(!updateBadgeSession){
			return records;
		}
		BadgeSession.saveBoard(getContext(), records);
		return records;
	}

	@Override
	public void cancel() {

	}
}
