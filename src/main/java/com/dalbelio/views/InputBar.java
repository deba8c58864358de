/*
 * Both constructors call init, which creates a text field and a confirm button, passes each to its
 * styling hook and then adds both side by side.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Horizontal bar with a text field and a confirm button; subclasses style both through the two
 * hooks.
 */
public class InputBar extends LinearLayout {

	public InputBar(Context context) {
		super(context);
		init(context);
	}

	public InputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		EditText textField = new EditText(context);
		Button confirmButton = new Button(context);
		// The hooks run during the superclass constructor, before a subclass's own fields are set,
		// so overrides must not depend on them.
		setTextFieldAttribute(textField);
		setConfirmButtonAttribute(confirmButton);
		// Width 0 with weight 1 gives the field all the width the button leaves.
		addView(textField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	protected void setTextFieldAttribute(EditText textField) {
	}

	protected void setConfirmButtonAttribute(Button confirmButton) {
	}
}
