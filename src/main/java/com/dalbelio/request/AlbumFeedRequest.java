/*
 * Fetches an album feed from a caller-supplied URL through the inherited signed-request helper and
 * returns it as AlbumRecords, saving the result into BadgeSession first when asked.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.AlbumRecords;
import com.dalbelio.utils.BadgeSession;

public class AlbumFeedRequest extends TLHttpRequest{
	private boolean updateBadgeSession;
	private String feedUrl;

	
	public AlbumFeedRequest(Context context, String feedUrl) {
		this(context, feedUrl, false);
	}
	
	public AlbumFeedRequest(Context context, String feedUrl, boolean updateBadgeSession) {
		super(context);
		this.feedUrl = feedUrl;
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public Object performRequest() {
		AlbumRecords records = sendSignedRequest(feedUrl, AlbumRecords.class);
		// Badge state is updated only when the three-argument constructor was given true.
		if(updateBadgeSession){
			BadgeSession.saveAlbum(getContext(), records);
		}
		return records;
	}

	@Override
	public void cancel() {

	}
}
