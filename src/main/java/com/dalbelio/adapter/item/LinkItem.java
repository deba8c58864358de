/*
 * Renders a link row with a title, an optional favicon and a new-content badge over alternating
 * cell backgrounds. getViewElement looks up the row views and applies the theme text color and the
 * default favicon once per new element. makeView binds this item's values each time the row is
 * shown.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class LinkItem extends TLFlashableItem
{
	public String title;
	public String faviconUrl;
    public MPConfiguration configuration;
	
	public LinkItem(Context context, String title, String faviconUrl)
	{
		super(context);
        this.title = title;
		this.faviconUrl = faviconUrl;
        configuration = MPConfiguration.getInstance();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.row_link;
	}

	@Override
	public LinkViewElement getViewElement(int position, View convertView)
	{
		LinkViewElement linkViewElement = new LinkViewElement();
		linkViewElement.favicon = (TLAsyncImageView)convertView.findViewById(R.id.image);
		linkViewElement.title = (TextView)convertView.findViewById(R.id.title);
        linkViewElement.faviconHolder = convertView.findViewById(R.id.image_holder);
        linkViewElement.badge = (TLBadgeView)convertView.findViewById(R.id.badge);
		
		linkViewElement.title.setTextColor(Theme.cellText);
		
		linkViewElement.favicon.setDefaultImageResource(R.drawable.default_image);
		
		return linkViewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement viewElement)
	{
		LinkViewElement linkViewElement = (LinkViewElement)viewElement;
		linkViewElement.title.setText(title);
		
		// Even and odd positions use the two cell background drawables, both with the link
		// component's configured alpha, so neighboring rows differ.
		if(position % 2 == 0)
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.link.backgroundAlpha));
		else
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.link.backgroundAlpha));
		
		// A null or empty faviconUrl hides the whole image holder; otherwise faviconUrl is
		// appended as the domain parameter of a favicon lookup URL.
		if(TextUtils.isEmpty(faviconUrl))
			linkViewElement.faviconHolder.setVisibility(View.GONE);
		else
		{
			linkViewElement.faviconHolder.setVisibility(View.VISIBLE);
			linkViewElement.favicon.setUrl("http://www.google.com/s2/favicons?domain=" + faviconUrl);
		}
		
		// Shows a fixed "N" marker rather than the count whenever badgeCount is positive.
		if(badgeCount > 0)
        {
			linkViewElement.badge.setVisibility(View.VISIBLE);
			linkViewElement.badge.setText("N");
        }
        else
        	linkViewElement.badge.setVisibility(View.GONE);
		
		return convertView;
	}

	public class LinkViewElement implements ViewElement
	{
		public TLAsyncImageView favicon;
		public TextView title;
        public View faviconHolder;
		public TLBadgeView badge;
	}
}
