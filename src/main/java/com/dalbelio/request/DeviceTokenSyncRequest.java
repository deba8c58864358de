/*
 * Sends this device's notification token, tagged with device type android, as a signed POST to the
 * configured token sync URL and parses the reply with Gson into RequestResponse.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.MPNotificationManager;
import com.google.gson.Gson;

public class DeviceTokenSyncRequest extends TLHttpRequest{
	private Context mContext;

	public DeviceTokenSyncRequest(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected Object performRequest() throws Exception{
		MPConfiguration configuration = MPConfiguration.getInstance();
		// A missing configuration falls back to an empty URL rather than throwing here.
		String tokenSyncURL = configuration != null ? configuration.tokenSyncURL : "";
		TLRequest request = getSignedRequest(tokenSyncURL);
		request.method = "POST";
		request.addPostParameter("token", MPNotificationManager.getDeviceToken(getContext()));
		request.addPostParameter("device_type", "android");
		String result = sendRequest(request);
		Gson gson = new Gson();
		RequestResponse response = gson.fromJson(result, RequestResponse.class);
		return response;
	}

	@Override
	public void cancel() {
		
	}
	
	/**
	 * Reply shape; user and success stay null when they are absent from the response.
	 */
	public static class RequestResponse{
		public String user;
		public Boolean success;
		
		@Override
		public String toString() {
			return "user: " + user + ", success?: " + success;
		}
	}
	
}
