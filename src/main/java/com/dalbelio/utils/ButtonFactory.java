package com.dalbelio.utils;

import android.content.Context;
import android.widget.Button;

/**
 * Plain buttons with a background drawable and a label, used as tab indicators.
 */
public class ButtonFactory {

	/**
	 * No layout params are set; the container the button is added to supplies them.
	 */
	public static Button newButton(Context context, int backgroundResId, String text) {
		Button button = new Button(context);
		button.setBackgroundResource(backgroundResId);
		button.setText(text);
		return button;
	}

	/**
	 * Resolves the string resource, then delegates.
	 */
	public static Button newButton(Context context, int backgroundResId, int textResId) {
		return newButton(context, backgroundResId, context.getString(textResId));
	}
}
