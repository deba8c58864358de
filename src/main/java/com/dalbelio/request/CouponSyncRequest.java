/*
 * Synchronises coupons with the coupon endpoint under the configured user data URL through a
 * token-signed request: by default it sends the coupon state serialised by CouponManager as a
 * value parameter, and as a load request it switches the method to GET instead. Either way the
 * reply is returned as DataServerSyncRecord.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.record.DataServerSyncRecord;

public class CouponSyncRequest extends TLHttpRequest{
	private MPConfiguration configuration;
	
	private boolean isLoadRequest;
	
	public CouponSyncRequest(Context context){
		this(context,false);
	}

	public CouponSyncRequest(Context context, boolean isLoadRequest) {
		super(context);
        configuration = MPConfiguration.getInstance();
		this.isLoadRequest = isLoadRequest;
	}

	@Override
	public Object performRequest() throws Exception {
		String finalUrl = configuration.userDataURL + "coupon/";
		TLRequest request = getTokenSignedRequest(finalUrl);
		if(!isLoadRequest){
			request.addPostParameter("value", CouponManager.getInstance(getContext()).serializeToJson());
		}else{
			// A load request carries no value parameter.
			request.method = "GET";
		}
		DataServerSyncRecord records = sendRequest(request,DataServerSyncRecord.class);
		return records;
	}
	
	@Override
	public void cancel() {
		
	}
}
