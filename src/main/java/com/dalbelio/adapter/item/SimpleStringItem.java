/*
 * Shows one string in R.layout.row_simple_string on a navigationBarTint background: getViewElement
 * finds the text view and colors the row once, and makeView sets the text.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class SimpleStringItem extends TLItem {

	public String contents;
	
	public SimpleStringItem(Context context, String contents) {
		super(context);
		this.contents = contents;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_simple_string;
	}

	@Override
	public ViewElement getViewElement(int position, View baseView) {
		SimpleViewElement viewElement = new SimpleViewElement();
		viewElement.contents = (TextView)baseView.findViewById(R.id.simple_string_contents);
		// The row is colored when the element is built rather than in makeView, so binding only
		// changes the text.
		baseView.setBackgroundColor(Theme.navigationBarTint);
		return viewElement;
	}

	public class SimpleViewElement implements ViewElement {
		public TextView contents;
	}
	
	@Override
	public View makeView(int position, View baseView, ViewElement viewElement) {
		SimpleViewElement stringItemViewElement = (SimpleViewElement)viewElement;
		stringItemViewElement.contents.setText(contents);
		return baseView;
	}

}
