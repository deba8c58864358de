/*
 * Coupon list row with a thumbnail, title, subtitle, validity date line and badge. The
 * constructors parse the begin and end date strings with TLDateMapper.getDate, and getViewElement
 * finds and themes the row_coupon views. makeView formats either a single due date or a
 * begin-to-end range, depending on whether a begin date exists. Background alpha is read from the
 * coupon component of the shared MPConfiguration.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

import java.util.Date;

public class CouponItem extends TLItem {
	
	public class CouponViewElement implements ViewElement {
		public TLAsyncImageView imageView;
		public TextView titleView;
		public TextView subtitleView;
		public TextView dateView;
		public TLBadgeView badgeView;
	}

	public String subtitle;
	public Date expireDate;
	public Date expireDateBegin;
	
	public String title;
	public String thumbnailURL;
	
	public String imageURL;
	public String description;
	
	public MPConfiguration configuration;

	public CouponItem(Context context, Integer id, String title, String subtitle, String expireDateString, String thumbnailURL, String imageURL, String description) {
		// Passes null as the begin-date string, for coupons that have only an end date.
		this(context, id, title, subtitle, null, expireDateString, thumbnailURL, imageURL, description);
	}
	
	public CouponItem(Context context, Integer id, String title, String subtitle, String expireDateBeginString, String expireDateString, String thumbnailURL, String imageURL, String description) {
		
		super(context);
		
		// String concatenation turns the Integer into its decimal text; a null id becomes the text
		// null rather than throwing.
		this.id				= "" + id;
		this.title			= title;
		this.subtitle		= subtitle;
		// Both dates are parsed once here, so makeView only formats them.
		expireDateBegin		= TLDateMapper.getDate(context, expireDateBeginString);
		expireDate			= TLDateMapper.getDate(context, expireDateString);
		this.thumbnailURL	= thumbnailURL;
		
		this.imageURL 		= imageURL;
		this.description	= description;
		
		configuration = MPConfiguration.getInstance();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.row_coupon;
	}

	@Override
	public ViewElement getViewElement(int position, View v) {
		CouponViewElement element	= new CouponViewElement();
		element.imageView			= (TLAsyncImageView) 	v.findViewById(R.id.row_coupon_image);
		element.titleView			= (TextView)			v.findViewById(R.id.row_coupon_title);
		element.subtitleView		= (TextView)			v.findViewById(R.id.row_coupon_subtitle);
		element.dateView			= (TextView)			v.findViewById(R.id.row_coupon_date);
		element.badgeView			= (TLBadgeView)			v.findViewById(R.id.badge);
		
		element.titleView.setTextColor(Theme.cellText);
		element.subtitleView.setTextColor(Theme.cellText2);
		element.subtitleView.setMaxLines(3);
		element.dateView.setTextColor(Theme.cellText2);
		
		return element;
	}

	@Override
	public View makeView(int position, View v, ViewElement viewElement) {
		CouponViewElement element = (CouponViewElement) viewElement;
		
		// The default image is set again on every bind, before the thumbnail URL.
		element.imageView.setDefaultImageResource(R.drawable.default_image);
		element.imageView.setUrl(thumbnailURL);		
		element.titleView.setText(title);
		element.subtitleView.setText(subtitle);
		
		String dateStr;
		// Without a begin date, the end date alone is shown in COUPON_DUEDATE form; with one, both
		// dates are formatted in SIMPLE form and passed to coupon_date_format as begin, then end.
		if (expireDateBegin == null) {
			dateStr = TLDateMapper.map(getContext(), expireDate, TLDateMapper.OutputType.COUPON_DUEDATE);
		} else {
			String begin = TLDateMapper.map(getContext(), expireDateBegin, TLDateMapper.OutputType.SIMPLE);
			String end = TLDateMapper.map(getContext(), expireDate, TLDateMapper.OutputType.SIMPLE);
			
			dateStr = String.format(getContext().getString(R.string.coupon_date_format), begin, end);	
		}
		
		element.dateView.setText(dateStr);
		
		// Position parity picks between the two cell backgrounds, both at the coupon alpha; for
		// example, position 1 uses the second.
		if (position % 2 == 0) {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.coupon.backgroundAlpha));	
		} else {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.coupon.backgroundAlpha));
		}
		
		// Any positive badgeCount shows the letter N, not the number.
		if (badgeCount > 0) {
			element.badgeView.setVisibility(View.VISIBLE);
			element.badgeView.setText("N");	
		} else {
			element.badgeView.setVisibility(View.GONE);
		}
		
		return v;
	}
}
