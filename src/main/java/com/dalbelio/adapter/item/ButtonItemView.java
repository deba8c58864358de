/*
 * A GradientButton that serves as a list row view: setObject takes a ButtonItem and copies its
 * title, tint colour and click listener onto the GradientButton found under button_item_button.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbelio.R;
import com.dalbelio.views.GradientButton;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class ButtonItemView extends GradientButton implements ItemView {

	public ButtonItemView(Context context) {
		super(context);
	}

	public ButtonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void prepareItemView() {
	}

	/**
	 * Throws ClassCastException if given any Item other than a ButtonItem.
	 */
	public void setObject(Item item) {
		ButtonItem buttonItem = (ButtonItem)item;
		
		GradientButton button = (GradientButton) findViewById(R.id.button_item_button);
		button.setText(buttonItem.title);
		button.setBackgroundColor(buttonItem.tintColor);
		button.setOnClickListener(buttonItem.listener);
	}

}
