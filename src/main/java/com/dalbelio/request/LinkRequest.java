/*
 * Fetches the link feed from the configured URL as a signed request and, when asked at
 * construction, stores the parsed LinkRecords in the badge session before returning them.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.LinkRecords;
import com.dalbelio.utils.BadgeSession;

public class LinkRequest extends TLHttpRequest {

	private MPConfiguration configuration = MPConfiguration.getInstance();

	private boolean updateBadgeSession = false;

	public LinkRequest(Context context) {
		this(context, false);
	}

	public LinkRequest(Context context, boolean updateBadgeSession) {
		super(context);
		this.updateBadgeSession = updateBadgeSession;
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object performRequest() throws Exception {
		LinkRecords ret = sendSignedRequest(configuration.components.link.feedUrl,
				LinkRecords.class);
		// Only the two-argument constructor can turn this on; the one-argument form passes false.
		if(updateBadgeSession) {
			BadgeSession.saveLink(getContext(), ret);
		}
		return ret;
	}

}
