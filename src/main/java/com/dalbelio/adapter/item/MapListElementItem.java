/*
 * Fills the shared map list row as a place entry with a title, up to two address lines, an
 * optional distance, an indicator and a badge. Values are copied from a MapRecords.Entry at
 * construction. The public flags hideIndicator, showRightText and showBadge decide which extras
 * makeView shows.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.MapRecords;

import java.text.DecimalFormat;

public class MapListElementItem extends MapListItem
{
	public String title;
	public String address1;
	public String address2;
	public boolean showRightText;
	public Double distance;
	public MapRecords.Entry entry;
	public boolean hideIndicator;
	public boolean showBadge;
    public MPConfiguration configuration;
	
	public MapListElementItem(Context context, MapRecords.Entry entry)
	{
		super(context);
		// Fields are read from the entry once here, so later reassignments of the entry's fields
		// are not seen.
		this.entry = entry;
		this.title = entry.title;
		this.address1 = entry.address1;
		this.address2 = entry.address2;
		this.distance = entry.distance;
		// Badges show by default; hideIndicator and showRightText start false.
		this.showBadge = true;
        this.configuration = MPConfiguration.getInstance();
	}
	
	@Override
	public View makeView(int position, View convertView, ViewElement viewElement)
	{
		MapListViewElement mapListViewElement = (MapListViewElement)viewElement;
		
		if(position % 2 == 0)
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.map.backgroundAlpha));
		else
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.map.backgroundAlpha));
		
		if(hideIndicator)
			mapListViewElement.indicator.setVisibility(View.GONE);
		else
			mapListViewElement.indicator.setVisibility(View.VISIBLE);
			
		if(showRightText)
		{
			mapListViewElement.rightText.setVisibility(View.VISIBLE);
			// Distance is formatted with one decimal and a literal " km", e.g. 3.456 becomes "3.5
			// km" and 0.04 becomes "0.0 km".
			DecimalFormat format = new DecimalFormat("#0.0 km");
			mapListViewElement.rightText.setText(format.format(distance));
		}
		else
			mapListViewElement.rightText.setVisibility(View.GONE);
			
		// The layout also holds a section header and rows are recycled, so each bind must hide the
		// header half and show the element half.
		mapListViewElement.sectionView.setVisibility(View.GONE);
		mapListViewElement.elementView.setVisibility(View.VISIBLE);
		
		mapListViewElement.title.setText(this.title);
		// Each address line is hidden when null or empty and shown otherwise, since a recycled row
		// may carry the previous visibility.
		if(TextUtils.isEmpty(this.address1))
			mapListViewElement.address1.setVisibility(View.GONE);
		else
		{
			mapListViewElement.address1.setText(this.address1);
			mapListViewElement.address1.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(this.address2))
			mapListViewElement.address2.setVisibility(View.GONE);
		else
		{
			mapListViewElement.address2.setText(this.address2);
			mapListViewElement.address2.setVisibility(View.VISIBLE);
		}
	
		// The badge needs both a positive badgeCount and showBadge, and then shows a fixed "N".
		if(badgeCount > 0 && showBadge)
        {
			mapListViewElement.badge.setVisibility(View.VISIBLE);
			mapListViewElement.badge.setText("N");
        }
        else
        	mapListViewElement.badge.setVisibility(View.GONE);
		return convertView;
	}
}
