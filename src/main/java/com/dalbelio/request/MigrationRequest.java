/*
 * Syncs coupons and then stamps with the user data server, running both sync requests in the same
 * direction. Whatever record each returns is loaded back into local state through the coupon
 * manager or the stamp manager. request() uses the context stored by request(Context).
 */
package com.dalbelio.request;

import android.content.Context;
import android.util.Log;

import com.dalbelio.coupon.CouponManager;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.record.DataServerSyncRecord;
import com.dalbelio.utils.StampManager;
import com.google.gson.Gson;

// 파라미터 없는 MigrationRequest()는 data server에서 UserData를 read 수행.
// write 목적인 경우에는 MigrationRequest(true)로 생성해서 호출.
public class MigrationRequest implements RequestCommand {
	Context mContext;
	boolean mWriteRequest;

	public MigrationRequest(boolean writeRequest) {
		mWriteRequest = writeRequest;
	}

	public MigrationRequest() {
		this(false);
	}

	public Object request(Context context) throws Exception {
		mContext = context;
		return request();
	}

	@Override
	public Object request() {
		// Each sync request receives this as its load flag, so a read makes StampSyncRequest issue
		// a GET instead of posting the local stamps.
		boolean bRead = !mWriteRequest;

		// Coupon
		CouponSyncRequest couponSyncRequest = new CouponSyncRequest(mContext,
				bRead);
		DataServerSyncRecord couponRecord = (DataServerSyncRecord) couponSyncRequest
				.run();

		Log.i("MPLOG", "coupon record: " + couponRecord);
		Gson gson = new Gson();
		// A failed sync gives null from run(), and a record without a value skips loading, so
		// local coupons stay as they are in either case.
		if (couponRecord != null && couponRecord.value != null) {
			CouponRecords couponRecords = gson.fromJson(couponRecord.value,
					CouponRecords.class);
			CouponManager couponManager = CouponManager.getInstance(mContext);
			try {
				Log.i("MPLOG", "load coupons");
				couponManager.setCoupons(couponRecords, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stamp
		StampSyncRequest stampSyncRequest = new StampSyncRequest(mContext,
				bRead);
		DataServerSyncRecord stampRecord = (DataServerSyncRecord) stampSyncRequest
				.run();

		Log.i("MPLOG", "stamp record: " + stampRecord);
		if (stampRecord != null && stampRecord.value != null) {
			Log.i("MPLOG", "load stamp");
			StampManager.loadFromJson(mContext, stampRecord.value);
		}

		return true;
	}

	@Override
	public void cancel() {

	}
}
