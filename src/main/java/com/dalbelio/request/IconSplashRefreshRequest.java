/*
 * Refreshes the application configuration, then downloads the icon and splash images it names and
 * writes each response's bytes to a file through the context. The refresh must come first because
 * both image URLs are read from the configuration singleton after it.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.MPApplication;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.utils.TLUtility;

public class IconSplashRefreshRequest extends RunnableRequestCommand {

	private MPApplication application;

	private String appId;

	private String requestSecret;

	public IconSplashRefreshRequest(Context context,
			MPApplication application, String appId, String requestSecret) {
		super(context);
		this.application = application;
		this.appId = appId;
		this.requestSecret = requestSecret;
	}

	@Override
	public void cancel() {

	}

	@Override
	public Object request() {

		// config refresh
		application.refresh(appId, requestSecret);
		MPConfiguration configuration = MPConfiguration
				.getInstance();
		TLRequest request;

		// icon 72x72 refresh
		request = new TLRequest(getContext(), configuration.icon72);
		request.send();
		TLUtility.writeToFile(getContext(), request.getResponseBytes(),
				"app_icon");

		// splash 480 refresh
		request = new TLRequest(getContext(), configuration.splash480);
		request.send();
		TLUtility.writeToFile(getContext(), request.getResponseBytes(),
				"app_splash");
		// The result is true once all three steps return; it carries no information about what the
		// downloads received.
		return new Boolean(true);
	}

}
