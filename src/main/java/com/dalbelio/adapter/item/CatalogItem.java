/*
 * Shared base for catalog rows. Both subclasses use the row_dp_catalog layout, whose product part
 * and section-header part are located and themed in getViewElement. Each subclass's makeView then
 * chooses which of the two parts is visible.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public abstract class CatalogItem extends TLItem {

	public class CatalogViewElement implements ViewElement {
		public View elementView;
		public TLAsyncImageView image;
		public TextView title;
		public TextView content;
		public TextView price;
		public TLBadgeView badge;
		
		public View sectionView;
		public TextView section;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_dp_catalog;
	}

	/**
	 * Looks up and themes both parts whichever subclass calls it, so either subclass's makeView
	 * can fill the returned element.
	 */
	@Override
	public ViewElement getViewElement(int position, View v) {
		CatalogViewElement element = new CatalogViewElement();
		element.elementView		= v.findViewById(R.id.element_view);
		element.image			= (TLAsyncImageView) v.findViewById(R.id.image);
		element.title			= (TextView) v.findViewById(R.id.title);
		element.content			= (TextView) v.findViewById(R.id.content);
		element.price			= (TextView) v.findViewById(R.id.price);
		element.badge			= (TLBadgeView) v.findViewById(R.id.badge);
		
		// The badge text is the letter N, the same text CatalogElementItem sets again when it
		// shows the badge.
		element.badge.setText("N");
		
		element.sectionView		= v.findViewById(R.id.section_view);
		element.sectionView.setBackgroundColor(Theme.sectionedBackground);
		
		element.section		= (TextView) v.findViewById(R.id.section);
		
		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.title.setTextColor(Theme.cellText);
		element.content.setTextColor(Theme.cellText2);
		// Product descriptions are cut to at most three lines.
		element.content.setMaxLines(3);
		element.price.setTextColor(Theme.cellText2);
		element.section.setTextColor(Theme.sectionedText);
		
		return element;
	}

	public CatalogItem(Context context) {
		super(context);
	}

}
