/*
 * Category list row with text, an optional formatted date, an optional image and a numeric badge.
 * The constructors format the date once with TLDateMapper in UPDATE form, and getViewElement finds
 * and themes the row_category views. makeView fills those views, hides the date or the image when
 * it is absent, and picks the background by position parity using the alpha the caller supplied.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class CategoryItem extends TLItem {

	public class CategoryViewElement implements ViewElement {
		public TextView contents;
		public TextView date;
		public TLAsyncImageView imageView;
		public TLBadgeView badgeView;
	}
	
	private MPConfiguration configuration;
	private int alpha;
	private String contents;
	private String date;
	private String imageUrl;
	
	// Only set by the constructor that takes a feed URL; otherwise null.
	private String feedURL;
	
	/**
	 * Passes a null image URL, so rows built this way always hide the image.
	 */
	public CategoryItem(Context context, String contents, String date, int alpha) {
		this(context, contents, date, null, alpha);
	}
	
	public CategoryItem(Context context, String contents, String date, String imageUrl, int alpha) {
		super(context);
		
		this.contents = contents;
		// Stored already formatted; makeView hides the date view when this result is null.
		this.date = TLDateMapper.map(context, date, TLDateMapper.OutputType.UPDATE);
		
		this.imageUrl = imageUrl;
		this.alpha = alpha;
	}	
	
	public CategoryItem(Context context, String contents, String date, String imageUrl, String feedURL, int alpha) {
		super(context);
		
		this.contents = contents;
		this.date = TLDateMapper.map(context, date, TLDateMapper.OutputType.UPDATE);
		
		this.imageUrl = imageUrl;
		this.alpha = alpha;
		this.feedURL = feedURL;
	}

	@Override
	public View makeView(int position, View v, ViewElement viewElement) {
		CategoryViewElement element = (CategoryViewElement) viewElement;
		
		element.contents.setText(contents);
		if (date == null) {
			element.date.setVisibility(View.GONE);
		} else {
			element.date.setVisibility(View.VISIBLE);
			element.date.setText(date);	
		}
		
		// The alpha comes from the constructor argument, not from configuration; for example,
		// alpha 128 at position 5 gives the second background at that alpha.
		if (position % 2 == 0) {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable(alpha));	
		} else {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(alpha));
		}
		
		if (TextUtils.isEmpty(imageUrl)) {
			element.imageView.setVisibility(View.GONE);
		} else {
			element.imageView.setVisibility(View.VISIBLE);
			element.imageView.setUrl(imageUrl);	
		}

		// Unlike the catalog and coupon rows, this badge shows the actual count, so a badgeCount
		// of 3 displays 3.
		if (badgeCount > 0) {
			element.badgeView.setVisibility(View.VISIBLE);
			element.badgeView.setText(""+badgeCount);
		} else {
			element.badgeView.setVisibility(View.GONE);
		}
		
		return v;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_category;
	}

	/**
	 * The default image and border are set once per holder, so makeView only has to supply the
	 * URL.
	 */
	@Override
	public ViewElement getViewElement(int position, View v) {
		CategoryViewElement element = new CategoryViewElement();
		element.contents	= (TextView) v.findViewById(R.id.category_contents);
		element.date		= (TextView) v.findViewById(R.id.category_date);
		element.imageView	= (TLAsyncImageView) v.findViewById(R.id.category_image);
		element.badgeView	= (TLBadgeView) v.findViewById(R.id.badge);
		
		element.contents.setTextColor(Theme.cellText);
		element.date.setTextColor(Theme.cellText2);
		element.imageView.setDefaultImageResource(R.drawable.default_image);
		element.imageView.setBackgroundBorder();
		
		return element;
	}

}
