/*
 * Shows one count as a share of a total in R.layout.row_ratio. The constructor works out the
 * ratio, getViewElement finds the RatioBoxImageView and gives it the Theme colors, and makeView
 * passes the contents, count and ratio to it.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.RatioBoxImageView;

public class RatioItem extends TLItem {

	private String contents;
	private int count;
	private float ratio;
	
	public RatioItem(Context context,String contents, int count, int sum) {
		super(context);
		this.contents = contents;
		this.count = count;
		// The cast makes this a float division: count 3 and sum 12 give 0.25, and a sum of 0 gives
		// Infinity, or NaN when count is also 0, instead of an exception.
		this.ratio = (float)count/sum;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_ratio;
	}

	@Override
	public ViewElement getViewElement(int position, View baseView) {
		RatioViewElement viewElement = new RatioViewElement();
		viewElement.imageView = (RatioBoxImageView)baseView.findViewById(R.id.row_ratio_image);
		// Colors are set once per element here, which leaves makeView to set only the data.
		viewElement.imageView.setBackgroundColor(Theme.contentBackground);
		viewElement.imageView.setRatioBarColor(Theme.navigationBarTint);
		viewElement.imageView.setCountTextColor(Theme.cellText);
		viewElement.imageView.setContentsTextColor(Theme.cellText2);
		viewElement.imageView.setRatioTextColor(Theme.cellText);
		return viewElement;
	}

	public class RatioViewElement implements ViewElement {
		public RatioBoxImageView imageView;
	}
	
	@Override
	public View makeView(int position, View baseView, ViewElement viewElement) {
		RatioViewElement ratioViewElement = (RatioViewElement)viewElement;
		ratioViewElement.imageView.setContents(contents);
		ratioViewElement.imageView.setCount(count);
		ratioViewElement.imageView.setRatio(ratio);
		return baseView;
	}

}
