/*
 * GradientButton preset as a "more" control. After the superclass constructor it applies the theme
 * navigation-bar tint, white text from the more string at size 15, and equal padding on all sides.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class MoreButton extends GradientButton {
	public MoreButton(Context context) {
		super(context);
		init();
	}
	
	public MoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setBackgroundColor(Theme.navigationBarTint);
		setTextColor(Color.WHITE);
		
		setText(R.string.more);
		setTextSize(15);
		// setPadding takes raw pixels, so 18 is not scaled by screen density. setTextSize(15) uses
		// scaled pixels.
		setPadding(18, 18, 18, 18);
	}
}
