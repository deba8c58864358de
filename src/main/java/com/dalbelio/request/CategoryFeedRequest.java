/*
 * Fetches the category list from a caller-supplied URL and returns it as a CategoryRecord array
 * through the inherited signed-request helper.
 */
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
		return sendSignedRequest(feedUrl, CategoryRecord[].class);
	}

	@Override
	public void cancel() {

	}
}
