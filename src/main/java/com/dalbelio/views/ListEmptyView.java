/*
 * Placeholder shown for an empty list. It inflates a layout, colors its background and message
 * text from Theme, and lets callers set the message from a string or a string resource ID.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class ListEmptyView extends RelativeLayout {
	public ListEmptyView(Context context) {
		super(context);
		
		init(context);
	}
	
	public ListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private TextView descView;
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.list_empty, this, true);
		// The color ints are read once at construction, so later changes to Theme values do not
		// reach views that already exist.
		setBackgroundColor(Theme.mainBackground);
		
		descView = (TextView) findViewById(R.id.list_empty_text);
		descView.setTextColor(Theme.contentText);
	}
	
	public void setDescriptionText(String message) {
		descView.setText(message);
	}
	
	/**
	 * resId must name a string resource; TextView resolves it when setting the text.
	 */
	public void setDescriptionText(int resId) {
		descView.setText(resId);
	}
}
