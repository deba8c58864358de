/*
 * Builds a LinearLayout that holds one TextView for each non-null title, in array order. A null
 * array leaves the bar empty.
 */
package com.dalbelio.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TLSegmentedBar extends LinearLayout{

	String[] mTitles;
	ItemEvent mEvent;
	public TLSegmentedBar(Context context) {
		this(context,null);
	}
	public TLSegmentedBar(Context context,String[] titles) {
		this(context, titles,null);
	}
	public TLSegmentedBar(Context context,String[] titles, ItemEvent event) {
		super(context);
		this.mTitles = titles;
		
		removeAllViews();
		// Null entries are skipped, so child positions can differ from title positions: for {"A",
		// null, "B"}, "B" becomes child 1 but is title 2.
		for (int i = 0; mTitles != null && i < mTitles.length; i++) {
			String title = mTitles[i];
			if(title != null){
				TextView view = new TextView(getContext());
				view.setText(title);
				addView(view);
			}
		}
	}
	
	
	public static interface ItemEvent{
		public void onClick(int idx);
	}
	
}
