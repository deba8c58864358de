/*
 * Holds a section header's text and colors; newView inflates R.layout.sectioned_item, which
 * SectionedItemView binds.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SectionedItem extends Item {

	public int sectionedTextColor;
	public int sectionedBackgroundColor;
	public String text;
	
	public SectionedItem() {
		// The text stays null, so the view keeps whatever text it already had.
		this(null);
	}

	public SectionedItem(String text) {
		this.text = text;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sectioned_item, parent);
	}

}
