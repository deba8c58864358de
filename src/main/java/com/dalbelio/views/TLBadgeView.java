/*
 * A BadgeView that gets its text size from a dimension resource and a fixed badge position in
 * every constructor. It adds a setText variant that can also show or hide the badge depending on
 * whether the text is empty.
 */
package com.dalbelio.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabWidget;

import com.dalbelio.R;

public class TLBadgeView extends BadgeView {

	public TLBadgeView(Context context) {
		super(context);
		init(context);
	}

	public TLBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TLBadgeView(Context context, View target) {
		super(context, target);
		init(context);
	}

	public TLBadgeView(Context context, TabWidget target, int tabIndex) {
		super(context, target, tabIndex);
		init(context);
	}

	public TLBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TLBadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle, target, tabIndex);
		init(context);
	}

	private void init(Context context) {
		// getDimensionPixelSize already returns pixels, so the PX unit applies it without scaling
		// it again.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.badge_text_size));
		this.setBadgePosition(2);
	}
	
	/**
	 * Changes only the text; the badge's visibility is left as it is.
	 */
	public void setText(String text) {
		setText(text, false);
	}
	
	/**
	 * With hide true, null or empty text hides the badge and any other text shows it. With hide
	 * false, only the text changes.
	 */
	public void setText(String text, boolean hide) {
		super.setText(text);
		if(hide) {
			if(TextUtils.isEmpty(text)) {
				hide();
			}
			else {
				show();
			}
		}
	}
	
}
