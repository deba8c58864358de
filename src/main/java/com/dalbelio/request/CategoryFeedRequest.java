package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.record.CategoryRecord;

public class CategoryFeedRequest extends TLHttpRequest{
	private String feedUrl;

	
	public CategoryFeedRequest(Context context, String url) {
		super(context);
		feedUrl = url;
	}

	@Override
	public Object performRequest() {
		// The response must be a JSON array of category records.
		Object object = sendSignedRequest(feedUrl, CategoryRecord[].class);
		return object;
	}

	@Override
	public void cancel() {

	}
}
