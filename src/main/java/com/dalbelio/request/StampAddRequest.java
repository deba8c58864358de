/*
 * Adds a stamp by posting the QR string to the configured punch URL as a token-signed request and
 * parsing the reply into a PunchPostRecord.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.PunchPostRecord;

public class StampAddRequest extends TLHttpRequest {

	private String qrString;

	private MPConfiguration configuration;

	public StampAddRequest(Context context, String qrString) {
		super(context);
		this.qrString = qrString;
		// The configuration is captured at construction and reused when the request runs.
		configuration = MPConfiguration.getInstance();
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() throws Exception {
		TLRequest request = getTokenSignedRequest(configuration.components.punch.postURL);
		request.addPostParameter("qrstring", qrString);
		return sendRequest(request, PunchPostRecord.class);
	}

}
