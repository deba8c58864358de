/*
 * Fetches coupon records for a given version from the coupon component's feed URL; getRequestUrl
 * builds the same URL so callers can learn it without sending anything.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.CouponRecords;

public class CouponRequest extends TLHttpRequest{
	private String version;
	private MPConfiguration.Components.CouponComponent component;
	
	public CouponRequest(Context context, String version) {
		super(context);
		if(version != null){
			this.version = version;
		}
		// Without a loaded configuration or components, component stays null, and both
		// performRequest and getRequestUrl then return null.
		if(MPConfiguration.getInstance() == null
				|| MPConfiguration.getInstance().components == null){
			return;
		}
		this.component = MPConfiguration.getInstance().components.coupon;
	}

	@Override
	public Object performRequest() {
		if(this.component == null){
			return null;
		}
		String finalUrl = component.feedUrl + version + "/";
		CouponRecords records = sendSignedRequest(finalUrl, CouponRecords.class);
		return records;
	}

	@Override
	public void cancel() {
		
	}
	
	public String getRequestUrl(){
		if(this.component == null){
			return null;
		}
		String finalUrl = component.feedUrl + version + "/";
		return finalUrl;
	}
}
