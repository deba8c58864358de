/*
 * List whose rows each carry an Intent in their tag; tapping a row starts that Intent as an
 * activity from the view's context.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalbelio.adapter.item.TLItem;

public class IntentListView extends TLListLayout {
	
	public IntentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The intent is stored as the item's tag before the item is added, so onItemClick can read it
	 * back. A null intent leaves the row inert.
	 */
	public void addItem(TLItem item, Intent intent) {
		item.setTag(intent);
		super.addItem(item);
	}
	
	/**
	 * Tag 에 Intent 가 있으면 Activity 기동
	 */
	@Override
	public boolean onItemClick(View v, int position, long id, TLItem item) {
		
		Intent intent = (Intent) item.getTag();
		if (intent != null && intent instanceof Intent)
			getContext().startActivity(intent);
		// The click is reported as handled whether or not an activity was started.
		return true;
	}
}
