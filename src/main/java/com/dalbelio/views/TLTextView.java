/*
 * A TextView whose constructors set the text colour to Theme.contentText2, so XML or code uses get
 * the theme colour by default.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalbelio.configuration.Theme;

public class TLTextView extends TextView {
	

	public TLTextView(Context context) {
		super(context);
		this.init(context);
	}

	public TLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	private void init(Context context)
	{
		setTextColor(Theme.contentText2);
	}
}
