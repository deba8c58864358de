/*
 * Shows one feed entry with an optional image, a title, a text and a date in R.layout.row_rss. The
 * constructor strips HTML tags from the text once and keeps the MPConfiguration instance.
 * getViewElement finds the four views and applies Theme colors and a three-line limit, and
 * makeView picks a background by position and fills in the data. The image is hidden when no URL
 * is given, and the date is hidden when it is null.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLAsyncImageView;

public class RssItem extends TLItem {

	private String imageUrl;
	private String title;
	private String content;
	private String date;
	private MPConfiguration configuration;

	public RssItem(Context context, String imageUrl, String title,
			String content, String date) {
		super(context);
		this.imageUrl = imageUrl;
		this.title = title;
		// Stripped once here, so each bind only has to set the text.
		this.content = TLUtility.removeHtmlTag(content);
		this.date = date;
		this.configuration = MPConfiguration.getInstance();
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_rss;
	}

	@Override
	public ViewElement getViewElement(int position, View baseView) {
		RssViewElement viewElement = new RssViewElement();
		viewElement.image = (TLAsyncImageView) baseView.findViewById(R.id.image);
		viewElement.title = (TextView) baseView.findViewById(R.id.title);
		viewElement.content = (TextView) baseView.findViewById(R.id.content);
		viewElement.date = (TextView) baseView.findViewById(R.id.date);
		viewElement.image.setBackgroundBorder();
		viewElement.image.setDefaultImageResource(R.drawable.default_image);
		viewElement.title.setTextColor(Theme.cellText);
		viewElement.content.setTextColor(Theme.cellText2);
		viewElement.content.setMaxLines(3);
		viewElement.date.setTextColor(Theme.cellText2);
		return viewElement;
	}

	public class RssViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TextView content;
		public TextView date;
	}

	@Override
	public View makeView(int position, View baseView, ViewElement viewElement) {
		RssViewElement rssViewElement = (RssViewElement) viewElement;
		// Even positions such as 0 and 2 use the first cell background and odd ones the second,
		// both with the rss alpha from the configuration, which stripes the rows.
		if (position % 2 == 0) {
			baseView.setBackgroundDrawable(Theme
					.getCellBackgroundDrawable(configuration.components.rss.backgroundAlpha));
		} else {
			baseView.setBackgroundDrawable(Theme
					.getCellBackgroundDrawable2(configuration.components.rss.backgroundAlpha));
		}
		
		// TextUtils.isEmpty is true for both null and "", so either one hides the image.
		if (TextUtils.isEmpty(imageUrl)) {
			rssViewElement.image.setVisibility(View.GONE);
		} else {
			// The default drawable is put in place before setUrl starts on the URL.
			rssViewElement.image.setImageResource(R.drawable.default_image);
			rssViewElement.image.setUrl(imageUrl, 40);
			rssViewElement.image.setVisibility(View.VISIBLE);
		}
		rssViewElement.title.setText(title);
		rssViewElement.content.setText(content);
		// A null date hides the view; a recycled row shows its date again.
		if (date != null) {
			rssViewElement.date.setText(date);
			rssViewElement.date.setVisibility(View.VISIBLE);
		} else {
			rssViewElement.date.setVisibility(View.GONE);
		}
		return baseView;
	}

}
