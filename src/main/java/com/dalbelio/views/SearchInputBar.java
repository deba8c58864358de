/*
 * InputBar preset for searching. It uses the theme content background, a search hint in the text
 * field and a confirm label on the button, supplied through InputBar's two attribute hooks.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class SearchInputBar extends InputBar {
	
	public SearchInputBar(Context context) {
		super(context);
		init(context);
	}
	
	public SearchInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		setBackgroundColor(Theme.contentBackground);
	}
	
	/**
	 * Override of InputBar's hook that receives the text field; only the hint is set, taken from
	 * string resources.
	 */
	@Override
	protected void setTextFieldAttribute(EditText textField) {
		textField.setHint(getContext().getString(R.string.search_hint));
	}
	@Override
	protected void setConfirmButtonAttribute(Button confirmButton) {
		confirmButton.setText(getContext().getString(R.string.input_bar_confirm));
	}
	
}
