/*
 * Holds the data for one image row (URL, title, image size and an optional comment count) and
 * inflates R.layout.image_item as an ImageItemView that reads these fields.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class ImageItem extends Item {
	public String id;
	public String imageUrl;
	public String defaultImageUrl;
	public String title;
	/**
	 * These are 48 unless the Context constructor is used. That constructor sets both to
	 * TLUtility.getPixelFromDip(context, 48).
	 */
	public int imageViewWidth = 48, imageViewHeight = 48;
	public boolean commentEnabled = false;
	public Integer commentCount;

	public ImageItem() {
		super();
	}

	public ImageItem(String url) {
		this.imageUrl = url;
	}

	public ImageItem(Context context, String url, String title) {
		imageViewWidth = imageViewHeight = TLUtility.getPixelFromDip(context,
				48);
		this.imageUrl = url;
		this.title = title;
	}

	/**
	 * Also turns on the comment button; ImageItemView unboxes this count when comparing it to 0,
	 * so it must not be null.
	 */
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
		this.commentEnabled = true;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		ImageItemView view = (ImageItemView) createCellFromXml(context,
				R.layout.image_item, parent);
		return view;
	}
}
