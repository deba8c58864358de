/*
 * Sends a signed request to any URL and parses the JSON reply into the class the caller chooses.
 */
package com.dalbelio.request;

import android.content.Context;

public class SimpleHttpRequest extends TLHttpRequest {

	private String url;
	private Class dataFormatClass;

	@SuppressWarnings("rawtypes")
	public SimpleHttpRequest(Context context, String url, Class dataFormatClass) {
		super(context);
		this.url = url;
		this.dataFormatClass = dataFormatClass;
	}

	@Override
	public void cancel() {

	}

	@Override
	public Object performRequest() {
		return sendSignedRequest(url, dataFormatClass);
	}

}
