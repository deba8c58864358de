/*
 * Shows one coupon's image, title and description from intent extras, and lets the user redeem it
 * after a confirmation dialog. Redeeming records the use in a CouponSession, marks CouponManager
 * unsynced and runs CouponSyncRequest. When that request returns or fails, the screen returns
 * RESULT_OK with EXTRA_RESULT true and finishes. Opening the screen removes the coupon's id from
 * the "coupon" badge set. When launched with "from_home", every resume asks the application to
 * show the coupon push payload.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.record.DataServerSyncRecord;
import com.dalbelio.request.CouponSyncRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLGlossyButton;

public class CouponItemActivity extends MPActivity implements Requestable {
	public static final String EXTRA_TITLE = "CouponItemActivity.extra_title";
	public static final String EXTRA_RESULT = "CouponItemActivity.extra_result";

	/**
	 * Tag of the sync request; setData ignores responses with any other tag.
	 */
	public static final int TAG_USE_COUPON = 0;

	private String coupon_id;
	private String title;
	private TextView textView;
	private MPConfiguration configuration;
	private ScrollView scrollView;

	private boolean fromHomeScreen;

	@Override
	protected void onResume() {
		super.onResume();
		if (fromHomeScreen) {
			MPApplication application = ((MPApplication) getApplication());

			application.showCouponPushPayload(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.coupon_item_layout);

		configuration = getConfiguration();

		setBackgroundUrl(configuration.components.coupon.backgroundUrl,
				configuration.components.coupon.backgroundAlpha);

		Bundle extras = getIntent().getExtras();
		TLAsyncImageView imageView = (TLAsyncImageView) findViewById(R.id.coupon_item_image_view);
		// The screen needs extras; the coupon id read here must be a decimal integer string,
		// because onCreate and useThisCoupon both parse it with Integer.parseInt.
		coupon_id = extras.getString(getString(R.string.coupon_number));
		title = extras.getString(CouponItemActivity.EXTRA_TITLE);
		fromHomeScreen = extras.getBoolean("from_home");
		imageView.setUrl(extras.getString("coupon_image_url"));

		// A missing or empty title falls back to the coupon component's configured title.
		if (TextUtils.isEmpty(title)) {
			setTitle(configuration.components.coupon.title);
		} else {
			setTitle(title);
		}

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		textView = (TextView) findViewById(R.id.text);
		String description = extras.getString("coupon_description");
		// An empty description hides the text view, and its scrolling and styling are set up only
		// when there is text.
		if (TextUtils.isEmpty(description)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setMovementMethod(new ScrollingMovementMethod());
			textView.setText(description);
			textView.setVisibility(View.VISIBLE);
			textView.setBackgroundDrawable(new RoundBorderDrawable(
					Theme.contentBackground));
			textView.setTextColor(Theme.contentText2);

			// Touching the description stops the enclosing ScrollView from taking the drag, so the
			// text view scrolls its own text; returning false still lets the text view handle the
			// event.
			textView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					scrollView.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}

		TLGlossyButton forwardButton = (TLGlossyButton) findViewById(R.id.coupon_item_button);
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						CouponItemActivity.this);

				alert.setTitle(R.string.use_coupon_title);
				alert.setMessage(R.string.use_coupon_message);

				// The positive slot carries the cancel label and only dismisses; the negative slot
				// carries the confirm label and is the one that redeems.
				alert.setPositiveButton(R.string.use_coupon_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int do_not_allow) {
								dialog.dismiss();
							}
						});

				alert.setNegativeButton(R.string.use_coupon_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int confirm) {
								dialog.dismiss();
								useThisCoupon();
							}
						});

				alert.show();
			}
		});

		BadgeManager bm = BadgeManager.getInstance(getApplicationContext());
		String component = "coupon";
		// The badge is removed as soon as the coupon is viewed, not when it is redeemed.
		int componentId = Integer.parseInt(coupon_id);
		bm.removeComponentItemId(component, componentId);
	}

	/**
	 * The use is recorded locally before syncing, and the synced flag is set to false before the
	 * request starts, so it only returns to true when setData sees a successful response.
	 */
	private void useThisCoupon() {
		CouponSession session = new CouponSession(this);
		session.useCoupon(Integer.parseInt(coupon_id));

		CouponManager manager = CouponManager.getInstance(this);
		manager.setServerSynced(false);
		
		CouponSyncRequest request = new CouponSyncRequest(this);
		request.runAsyncDialog(this, TAG_USE_COUPON);
	}

	@Override
	public void setData(int requestTag, Object data) {
		if (requestTag == TAG_USE_COUPON) {
			DataServerSyncRecord record = (DataServerSyncRecord) data;
			// On an unsuccessful record the manager keeps the false synced flag set in
			// useThisCoupon.
			if (record.success) {
				Log.i("MPLOG", "coupon server sync success");
				CouponManager manager = CouponManager.getInstance(this);
				manager.setServerSynced(true);
			}

			// The result reports the coupon as used even when the server sync failed, since the
			// local use was already recorded.
			Intent result = new Intent();
			result.putExtra(EXTRA_RESULT, true);
			setResult(RESULT_OK, result);

			// Any response closes the screen; setException passes a failed request on as a
			// refused sync.
			finish();
		}
	}

	@Override
	public void setException(int requestTag, Exception exception) {
		exception.printStackTrace();
		setData(requestTag, new DataServerSyncRecord());
	}

}
