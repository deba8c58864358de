/*
 * A Button styled as a text link, with a fixed blue text colour, left-aligned text and the
 * txtbox_link drawable as background, set by both constructors.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.dalbelio.R;

public class TextLinkButton extends Button {

	public TextLinkButton(Context context) {
		super(context);
		this.init(context);
	}

	public TextLinkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.setTextColor(0xff6075ea);
		this.setGravity(Gravity.LEFT);
		this.setBackgroundResource(R.drawable.txtbox_link);
	}
	
}
