/*
 * Provides the view lookup shared by map list rows; every row inflates row_map_list, which holds
 * both a section header and a place entry. getViewElement finds all those views and applies theme
 * colors and two-line limits once per new element. Subclasses choose in makeView which half is
 * visible and fill it.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLBadgeView;

public abstract class MapListItem extends TLItem
{
	public MapListItem(Context context)
	{
		super(context);
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.row_map_list;
	}
	
	@Override
	public MapListViewElement getViewElement(int position, View convertView)
	{
		MapListViewElement mapListViewElement = new MapListViewElement();
		
		mapListViewElement.elementView = convertView.findViewById(R.id.element_view);
		mapListViewElement.title = (TextView)convertView.findViewById(R.id.title);
		mapListViewElement.address1 = (TextView)convertView.findViewById(R.id.address1);
		mapListViewElement.address2 = (TextView)convertView.findViewById(R.id.address2);
		
		mapListViewElement.sectionView = convertView.findViewById(R.id.section_view);
		// The header background color is set once here, not on each bind.
		mapListViewElement.sectionView.setBackgroundColor(Theme.sectionedBackground);
		mapListViewElement.section = (TextView)convertView.findViewById(R.id.section);
		
        mapListViewElement.badge = (TLBadgeView)convertView.findViewById(R.id.badge);
        mapListViewElement.indicator = (ImageView)convertView.findViewById(R.id.indicator);
		mapListViewElement.rightText = (TextView)convertView.findViewById(R.id.right_text);
		
		mapListViewElement.title.setTextColor(Theme.cellText);
		mapListViewElement.rightText.setTextColor(Theme.cellText);
		mapListViewElement.address1.setTextColor(Theme.cellText2);
		// Both address lines wrap to at most two lines each.
		mapListViewElement.address1.setMaxLines(2);
		mapListViewElement.address2.setTextColor(Theme.cellText2);
		mapListViewElement.address2.setMaxLines(2);
		mapListViewElement.section.setTextColor(Theme.sectionedText);
		
		return mapListViewElement;
	}


	
	/**
	 * Holds the views of both halves, so the same element serves section items and entry items
	 * that share the layout.
	 */
	public class MapListViewElement implements ViewElement
	{
		public View sectionView;
		public TextView section;
		public View elementView;
		public TextView title;
		public TextView address1;
		public TextView address2;
		public TextView rightText;
        public ImageView indicator;
		public TLBadgeView badge;
	}
}
