/*
 * Shows a map list row as a section header: makeView hides the entry half of the shared layout and
 * shows the header text, the mirror of MapListElementItem.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

public class MapListSectionItem extends MapListItem
{
	private String section;
	
	public MapListSectionItem(Context context, String section)
	{
		super(context);
		this.section = section;
	}
	
	@Override
	public View makeView(int position, View convertView, ViewElement viewElement)
	{
		MapListViewElement mapListViewElement = (MapListItem.MapListViewElement)viewElement;
		
		mapListViewElement.elementView.setVisibility(View.GONE);
		mapListViewElement.sectionView.setVisibility(View.VISIBLE);
		mapListViewElement.section.setText(section);
		
		return convertView;
	}
}
