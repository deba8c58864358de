/*
 * Section-header row in the catalog list: makeView hides the product part of the shared
 * CatalogItem layout, shows the header part and sets its text to the section name.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

public class CatalogSectionItem extends CatalogItem {

	private String section;
	
	public CatalogSectionItem(Context context, String section) {
		super(context);
		
		this.section = section;
	}

	@Override
	public View makeView(int position, View v, ViewElement viewElement) {
		CatalogViewElement element = (CatalogViewElement) viewElement;
		
		element.elementView.setVisibility(View.GONE);
		element.sectionView.setVisibility(View.VISIBLE);
		element.section.setText(section);
		
		return v;
	}

}
