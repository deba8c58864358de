/*
 * Fetches catalog records from a caller-supplied URL through the inherited signed-request helper
 * and returns them as DPCatalogRecords, saving them to BadgeSession first only when the
 * three-argument constructor was given true.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.utils.BadgeSession;

public class DPCatalogRequest extends TLHttpRequest{
	private String feedUrl;
	private boolean updateBadgeSession;
	
	public DPCatalogRequest(Context context, String feedUrl) {
		this(context, feedUrl, false);
	}
	
	public DPCatalogRequest(Context context, String feedUrl, boolean updateBadgeSession) {
		super(context);
		this.feedUrl = feedUrl;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		DPCatalogRecords records = sendSignedRequest(feedUrl, DPCatalogRecords.class);
		if(!updateBadgeSession){
			return records;
		}
		BadgeSession.saveCatalog(getContext(), records);
		return records;
	}

	@Override
	public void cancel() {
		
	}
	
}
