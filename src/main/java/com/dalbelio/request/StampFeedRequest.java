/*
 * Fetches a stamp feed from a URL given by the caller as a signed request and parses it as an
 * array of PunchRecord.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.PunchRecord;

public class StampFeedRequest extends TLHttpRequest {

	private String feedUrl;

	public StampFeedRequest(Context context, String feedUrl) {
		super(context);
		this.feedUrl = feedUrl;

	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() {
		return sendSignedRequest(feedUrl, PunchRecord[].class);
	}

}
