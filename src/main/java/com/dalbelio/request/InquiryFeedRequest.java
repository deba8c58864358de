/*
 * Fetches an inquiry feed from a URL given by the caller as a signed request and parses the reply
 * into an InquiryRecord.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.InquiryRecord;

public class InquiryFeedRequest extends TLHttpRequest {

	private String feedUrl;

	public InquiryFeedRequest(Context context, String feedUrl) {
		super(context);
		this.feedUrl = feedUrl;
	}

	@Override
	public void cancel() {}

	@Override
	public Object performRequest() {
		return sendSignedRequest(feedUrl, InquiryRecord.class);
	}

}
