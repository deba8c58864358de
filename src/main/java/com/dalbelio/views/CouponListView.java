/*
 * Shows the coupons that have not yet expired, taking them from a server request plus the entries
 * saved in CouponSession, and saves back only the ones it shows. reload() clears the list and
 * starts the list request with a dialog. When that result reaches setData, the fetched entries are
 * merged with the saved ones, filtered into items, and max_sequence is stored as the new version.
 * A sync request then runs, and its answer notifies the listener and refreshes the adapter. If a
 * request fails, the saved entries are shown instead, and tapping an item opens
 * CouponItemActivity.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.request.CouponRequest;
import com.dalbelio.request.CouponSyncRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;

import java.util.ArrayList;
import java.util.Date;

public class CouponListView extends TLListLayout implements Requestable{
	public static interface OnReloadedListener {
		public void onReloaded(CouponListView view);
	}

	/**
	 * Tags are passed with each request and come back in setData or setException, which tells the
	 * list result apart from the sync result.
	 */
	private static final int TAG_COUPON_LIST = 0;
	private static final int TAG_COUPON_SYNC = 1;
	private CouponSession session;
	private OnReloadedListener listener;

	public CouponListView(Context context) {
		super(context);
		init(context);
	}

	public CouponListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnReloadedListener(OnReloadedListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		this.session = new CouponSession(context);
	}

	public void reload() {
		clear();
		// The version sent here is the one setData stored from the last max_sequence.
		CouponRequest request = new CouponRequest(getContext(), session.getVersion());
		request.runAsyncDialog(this, TAG_COUPON_LIST);
		Log.i("MPLOG", "run coupon request");
	}

	/**
	 * feedEntries also saves the filtered set again, so coupons that have expired since the last
	 * save are dropped from storage.
	 */
	public void reloadWithoutRequest() {
		clear();
		CouponRecords.Entry[] entries = session.getSavedEntries();
		feedEntries(entries);
		if (listener != null)
			listener.onReloaded(this);
		this.notifyDataSetChanged();
	}
	
	public TLItem getItemById(String Id) {
		return getListView().getItemById(Id);
	}

	private void feedEntries(CouponRecords.Entry[] entries) {
		Log.i("MPLOG", "result coupon entries: " + entries.length);

		ArrayList<CouponRecords.Entry> saveEntries = new ArrayList<CouponRecords.Entry>();

		BadgeManager badgeManager = BadgeManager.getInstance(getContext());
		for (CouponRecords.Entry e : entries) {
			Date expireDate = TLDateMapper.getDate(getContext(), e.expire_date);
			// An entry whose expire_date maps to no date is skipped and is not saved.
			if (expireDate == null)
				;
			else {
				// Only coupons expiring after now are kept; one that expired a minute ago is
				// neither shown nor saved.
				if (expireDate.getTime() > System.currentTimeMillis()) {
					CouponItem item = new CouponItem(getContext(), e.id, e.title, e.subtitle, e.expire_date_begin, e.expire_date,
							e.thumbnailURL, e.imageURL, e.description);

					item.id = "" + e.id;
					// A coupon shows one badge if the badge manager holds a "coupon" badge for its
					// id, otherwise none.
					if (badgeManager.isComponentHasBadge("coupon", e.id)) {
						item.badgeCount = 1;
					} else {
						item.badgeCount = 0;
					}
					this.addItem(item);
					saveEntries.add(e);
				}
			}
		}
		// Replaces the saved entries with exactly the ones shown.
		session.saveEntries(saveEntries);
	}
	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_COUPON_LIST) {
			CouponRecords records = (CouponRecords) data;
			Log.i("MPLOG", "tag coupon list: " + records.entry.length);

			// merge entries
			CouponRecords.Entry[] savedEntries = session.getSavedEntries();
			// The fetched entries are combined with the saved ones, and feedEntries then filters
			// the result and saves it.
			CouponRecords.Entry[] finalEntries = (CouponRecords.Entry[]) TLUtility.mergeArray(records.entry,
					savedEntries);
			feedEntries(finalEntries);
			// The version is stored after feeding, so the next reload sends this value.
			session.setVersion(records.max_sequence);

			// The listener and the adapter refresh wait for this sync request to answer; its data
			// is not read.
			new CouponSyncRequest(getContext()).runThread(this, TAG_COUPON_SYNC);
		} else if (tag == TAG_COUPON_SYNC) {
			if (listener != null)
				listener.onReloaded(this);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void setException(int tag, Exception exception) {
		// A failed request leaves the saved coupons shown, and the listener is told as on success.
		reloadWithoutRequest();
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		CouponItem couponItem = (CouponItem)item;
		Intent intent = new Intent(getContext(), CouponItemActivity.class);
		// The coupon id goes under a key taken from a string resource, while the other extras use
		// literal keys.
		intent.putExtra(getContext().getString(R.string.coupon_number), couponItem.id);
		intent.putExtra("coupon_image_url", couponItem.imageURL);
		intent.putExtra("coupon_description", couponItem.description);
		intent.putExtra("CouponItemActivity.extra_title", couponItem.title);
		getContext().startActivity(intent);

		return true;
	}

}
