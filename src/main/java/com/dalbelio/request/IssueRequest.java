/*
 * Builds the issue URL from the provider's issue base, the stored issue number and app_id and
 * version query parameters, then sends it unsigned and parses IssueRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.R;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.record.IssueRecords;
import com.dalbelio.utils.GlobalSession;

public class IssueRequest extends TLHttpRequest {

	public IssueRequest(Context context) {
		super(context);
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() {
		Context context = getContext();

		String currentIssueId = GlobalSession.getIssueNumber(context, "0");

		// request
		String appId = null;
		// Showcase builds send app id 1 instead of the app_id resource; e.g. issue 5 and version
		// 2.0 give a URL ending in 5/?app_id=1&version=2.0.
		if (context.getResources().getBoolean(R.bool.showcase))
			appId = "1";
		else
			appId = context.getString(R.string.app_id);
		String version = context.getString(R.string.app_version_name);

		String issueUrl = AppInfoFactory.getAppInfo(context).getProviderIssueUrl() + currentIssueId + "/?" + "app_id" + "=" + appId + "&" + "version" + "=" + version;

		return sendUnsignedRequest(issueUrl, IssueRecords.class);
	}

}
