/*
 * Shows a single image in R.layout.row_simple_image: getViewElement finds the TLAsyncImageView and
 * sets its default image once, and makeView loads this item's url into it.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.views.TLAsyncImageView;

public class SimpleImageItem extends TLItem {

	/**
	 * Public, so a value changed after construction is used at the next makeView.
	 */
	public String url;

	public SimpleImageItem(Context context,String url) {
		super(context);
		this.url = url;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_simple_image;
	}

	@Override
	public ViewElement getViewElement(int position, View baseView) {
		SimpleViewElement viewElement = new SimpleViewElement();
		viewElement.imageView = (TLAsyncImageView) baseView.findViewById(R.id.simple_image_view);
		viewElement.imageView.setDefaultImageResource(R.drawable.default_image);
		return viewElement;
	}

	public class SimpleViewElement implements ViewElement {
		public TLAsyncImageView imageView;
	}
	
	@Override
	public View makeView(int position, View baseView, ViewElement viewElement) {
		SimpleViewElement simpleItemViewElement = (SimpleViewElement)viewElement;
		simpleItemViewElement.imageView.setUrl(this.url);
		return baseView;
	}

}
