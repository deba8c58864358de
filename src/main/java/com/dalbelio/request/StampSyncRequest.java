/*
 * Syncs stamps with the stamp endpoint under the user data URL. In upload mode it posts the
 * locally serialized stamps as the value field. In load mode it switches the token-signed request
 * to GET. Either way the reply is parsed into a DataServerSyncRecord.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.DataServerSyncRecord;
import com.dalbelio.utils.StampManager;

public class StampSyncRequest extends TLHttpRequest {

	private MPConfiguration configuration = MPConfiguration.getInstance();
	/**
	 * Defaults to false, so the one-argument constructor uploads.
	 */
	private boolean isLoadRequest = false;

	public StampSyncRequest(Context context) {
		super(context);
	}

	public StampSyncRequest(Context context, boolean isLoadRequest) {
		super(context);
		this.isLoadRequest = isLoadRequest;
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() throws Exception {

		String url = configuration.userDataURL + "stamp/";
		TLRequest request = null;
		try {
			// A failed token fetch is printed and thrown on, so the caller gets the real error.
			request = getTokenSignedRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (isLoadRequest == false) {
			String stampValue = StampManager.serializeToJson(getContext());
			request.addPostParameter("value", stampValue);
		} else
			request.method = "GET";
		return sendRequest(request, DataServerSyncRecord.class);
	}

}
