/*
 * Fetches the catalog feed from the URL held in the shared MPConfiguration and returns it as
 * CatalogRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.CatalogRecords;

public class CatalogFeedRequest extends TLHttpRequest{

	private MPConfiguration configuration;

	public CatalogFeedRequest(Context context) {
		super(context);
		// Captured now; its catalog feed URL is read only when the request runs.
		configuration = MPConfiguration.getInstance();
	}
	
	@Override
	public Object performRequest() {
		CatalogRecords records = sendSignedRequest(configuration.components.catalog.feedUrl,CatalogRecords.class);
		return records;
	}

	@Override
	public void cancel() {
		
	}

}
