/*
 * Fetches the map feed from the URL in the shared configuration as a signed request and parses the
 * reply into MapRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.MapRecords;

public class MapFeedRequest extends TLHttpRequest {

	private MPConfiguration configuration = MPConfiguration.getInstance();

	public MapFeedRequest(Context context) {
		super(context);
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() {
		return sendSignedRequest(configuration.components.map.feedUrl,
				MapRecords.class);
	}

}
