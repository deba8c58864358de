/*
 * Lists coupons in a CouponListView and opens the chosen one in CouponItemActivity for a result.
 * When that screen reports the coupon was used, a success alert is shown. The list is fetched once
 * in onCreate; later resumes only redraw it without a new request. Between onCreate and onDestroy
 * the activity observes the shared BadgeManager and copies the changed component's badge count
 * onto the matching list item.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CouponListView;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.LoaderActionBarItem;

import java.util.Observable;
import java.util.Observer;

public class CouponActivity extends MPActivity implements
		CouponListView.OnReloadedListener,
		TLListLayout.OnItemClickListener,
		Observer {
	/**
	 * Request code given to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int COUPON_ITEM_INTENT = 500;

	private MPConfiguration.Components.CouponComponent component;

	private LoaderActionBarItem refreshItem;
	private MPApplication application;

	private CouponListView listView;

	/**
	 * The first onResume directly follows onCreate's reload, so it is skipped to avoid rebuilding
	 * the list twice.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.coupon_layout);
		application = (MPApplication) getApplication();

		MPConfiguration configuration = MPConfiguration.getInstance();
		component = configuration.components.coupon;
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);

		setTitle(component.title);

		listView = (CouponListView) findViewById(R.id.coupon_list);
		listView.setOnItemClickListener(this);
		listView.setOnReloadedListener(this);
		listView.reload();

		BadgeManager instance = BadgeManager
				.getInstance(getApplicationContext());
		instance.addObserver(this);

	}

	@Override
	protected void onDestroy() {
		// Deregisters before teardown so the BadgeManager singleton stops calling update on, and
		// holding, this destroyed activity.
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isFirst) {
			listView.reloadWithoutRequest();
		} else {
			isFirst = false;
		}
	}

	@Override
	public void onReloaded(CouponListView listView) {
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		BadgeManager.BadgeManagerEvent e = (BadgeManager.BadgeManagerEvent) data;

		BadgeManager bm = BadgeManager.getInstance(getApplicationContext());

		// Items are looked up by the event's component name; when none matches, no count changes,
		// but the list is still redrawn.
		TLItem item = listView.getItemById(e.componentName);
		if (item != null) {
			item.badgeCount = bm
					.getComponentBadgeCount(e.componentName);
		}

		listView.notifyDataSetChanged();
	}

	@Override
	public boolean onItemClick(View parent, int index, long id, TLItem item) {
		CouponItem couponItem = (CouponItem) item;
		Intent intent = new Intent(this, CouponItemActivity.class);
		// The coupon id is stored under the string resource's value, and CouponItemActivity reads
		// it back with the same resource key.
		intent.putExtra(getString(R.string.coupon_number), couponItem.id);
		intent.putExtra("coupon_image_url",
				couponItem.imageURL);
		intent.putExtra("coupon_description",
				couponItem.description);
		intent.putExtra(CouponItemActivity.EXTRA_TITLE, couponItem.title);
		startActivityForResult(intent, COUPON_ITEM_INTENT);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read only after RESULT_OK; CouponItemActivity sets EXTRA_RESULT to true whenever
		// its sync request answers or fails.
		if (Activity.RESULT_OK == resultCode) {
			if (COUPON_ITEM_INTENT == requestCode) {
				boolean result = data.getBooleanExtra(
						CouponItemActivity.EXTRA_RESULT, false);
				if (result) {
					TLUtility.simpleAlert(this, null,
							R.string.use_coupon_success,
							R.string.use_coupon_success_confirm);
				}
			}
		}
	}

}
