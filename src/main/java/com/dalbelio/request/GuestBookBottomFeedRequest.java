/*
 * Fetches guestbook records from the configured bottom feed URL, optionally continuing after a
 * given id, and returns them as GuestBookRecords, saving them to BadgeSession when asked. Every
 * constructor reaches the one taking lastId and the flag, defaulting lastId to null and the flag
 * to false.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.GuestBookRecords;
import com.dalbelio.utils.BadgeSession;

public class GuestBookBottomFeedRequest extends TLHttpRequest{
	private MPConfiguration configuration;
	private String lastId;
	private boolean updateBadgeSession;
	
	public GuestBookBottomFeedRequest(Context context) {
		this(context, false);
	}
	
	public GuestBookBottomFeedRequest(Context context, boolean updateBadgeSession) {
		this(context, null, updateBadgeSession);
	}

	public GuestBookBottomFeedRequest(Context context, String lastId) {
		this(context, lastId, false);
	}
	
	public GuestBookBottomFeedRequest(Context context, String lastId, boolean updateBadgeSession) {
		super(context);
		this.lastId = lastId;
        this.configuration = MPConfiguration.getInstance();
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		String bottomFeedUrl = configuration.components.guestbook.bottomFeedUrl;
		// A null lastId requests the base URL as is; id 17 gives base + "17/".
		String finalUrl = bottomFeedUrl + (lastId != null ? lastId + "/" : "");
		GuestBookRecords records = sendSignedRequest(finalUrl, GuestBookRecords.class);
		if(updateBadgeSession){
			BadgeSession.saveGuestbook(getContext(), records);
		}
		return records;
	}

	@Override
	public void cancel() {
		
	}

}
