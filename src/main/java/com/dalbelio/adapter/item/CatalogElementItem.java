/*
 * Product row in the catalog list, drawn in the layout that CatalogItem shares with section
 * headers. makeView hides the header part, shows the product part, and hides the image or the
 * price when its value is empty.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;

public class CatalogElementItem extends CatalogItem {

	public String title;
	public String description;
	public String price;
	public String imageURL;
	
	public MPConfiguration configuration;
	
	public CatalogElementItem(Context context, String id, String title, String description, String price, String imageURL) {
		super(context);
		
		this.id = id;
		this.title = title;
		
		// A null description becomes an empty string and any other is trimmed, so the content view
		// shows neither null nor surrounding whitespace.
		if (description != null)
			this.description = description.trim();
		else
			this.description = "";
		
		this.price = price;
		this.imageURL = imageURL;
		
		configuration = MPConfiguration.getInstance();
	}
	
	@Override
	public View makeView(int position, View v, ViewElement viewElement) {
		CatalogViewElement element = (CatalogViewElement) viewElement;
		
		// Background alpha comes from the catalog component of MPConfiguration; for example,
		// position 3 is odd and gets the second background.
		if (position % 2 == 0)
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.catalog.backgroundAlpha));	
		else
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.catalog.backgroundAlpha));
		
		if (TextUtils.isEmpty(imageURL)) {
			element.image.setVisibility(View.GONE);
		} else {
			element.image.setVisibility(View.VISIBLE);
			element.image.setUrl(imageURL);
		}

		// Both parts are set explicitly because the holder's views may last have been bound as a
		// section header.
		element.sectionView.setVisibility(View.GONE);
		element.elementView.setVisibility(View.VISIBLE);
		
		element.title.setText(title);
		element.content.setText(description);
		
		if (TextUtils.isEmpty(price)) {
			element.price.setVisibility(View.GONE);
		} else {
			element.price.setText(price);
			element.price.setVisibility(View.VISIBLE);
		}
		
		// Shows the fixed letter N instead of the count whenever badgeCount is positive.
		if (badgeCount > 0) {
			element.badge.setVisibility(View.VISIBLE);
			element.badge.setText("N");	
		} else {
			element.badge.setVisibility(View.GONE);
		}
		
		return v;
	}
}
