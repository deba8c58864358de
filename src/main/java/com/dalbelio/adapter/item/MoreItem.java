/*
 * Renders one row in a list of further components with a title and an icon, and keeps the
 * component URL for callers through getUrl. getViewElement finds the views and sets the theme text
 * color once. makeView binds the title and icon and alternates the two cell backgrounds by
 * position, without the alpha argument other rows pass.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

public class MoreItem extends TLItem
{
	private String title;
	private String iconUrl;
	private String componentUrl;
	
	public MoreItem(Context context, String title, String iconUrl, String componentUrl)
	{
		super(context);
		this.title = title;
		this.iconUrl = iconUrl;
		this.componentUrl = componentUrl;
	}
	
	public String getUrl()
	{
		return componentUrl;
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.row_more;
	}

	@Override
	public MoreViewElement getViewElement(int position, View convertView)
	{
		MoreViewElement moreViewElement = new MoreViewElement();
		moreViewElement.title = (TextView)convertView.findViewById(R.id.title);
		moreViewElement.icon = (TLAsyncImageView)convertView.findViewById(R.id.icon);
		
		moreViewElement.title.setTextColor(Theme.cellText);
		return moreViewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement viewElement)
	{
		MoreViewElement moreViewElement = (MoreViewElement)viewElement;
		
		moreViewElement.title.setText(this.title);
		moreViewElement.icon.setUrl(iconUrl);
		// Even positions get the first cell background and odd positions the second, so
		// neighboring rows differ.
		if(position % 2 == 0)
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
		else
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		
		return convertView;
	}

	public class MoreViewElement implements ViewElement
	{
		public TLAsyncImageView icon;
		public TextView title;
	}
}
