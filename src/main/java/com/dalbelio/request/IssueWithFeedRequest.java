package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.MPApplication;

/**
 * Loads the current issue, then refreshes the app configuration.
 */
public class IssueWithFeedRequest extends TLHttpRequest {

	private MPApplication application;

	private String appId;

	private String requestSecret;

	public IssueWithFeedRequest(Context context, String appId,
			String requestSecret, MPApplication application) {
		super(context);
		this.application = application;
		this.appId = appId;
		this.requestSecret = requestSecret;
	}

	@Override
	public void cancel() {
	}

	public Object performRequest() throws Exception {
		IssueRequest issueRequest = new IssueRequest(getContext());
		// A failed issue request gives null, and the refresh still runs, so the stored
		// configuration is used when the service can't be reached.
		Object ret = issueRequest.run();
		application.refresh(appId, requestSecret);
		return ret;
	}
}
