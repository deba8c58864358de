/*
 * Fetches the home feed from the URL in the shared configuration as a signed request and parses
 * the JSON reply into HomeRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.HomeRecords;

public class HomeFeedRequest extends TLHttpRequest {

	MPConfiguration configuration = MPConfiguration.getInstance();

	public HomeFeedRequest(Context context) {
		super(context);
	}

	@Override
	public void cancel() {

	}

	@Override
	public Object performRequest() {
		return sendSignedRequest(configuration.components.home.feedUrl,
				HomeRecords.class);
	}

}
