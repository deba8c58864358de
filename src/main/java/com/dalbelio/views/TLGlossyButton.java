/*
 * A Button with a glossy background, tinted with the theme's navigation bar color, and white text.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class TLGlossyButton extends Button {

	private Drawable background;
	
	public TLGlossyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TLGlossyButton(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context _context) {
		background = _context.getResources().getDrawable(R.drawable.btn_glossy);
		background.setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Instead of replacing the glossy drawable, this re-tints it with MULTIPLY, which keeps
		// its shading. Each call replaces the previous tint.
		background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);
	}
}
