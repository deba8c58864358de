/*
 * Shopping-cart row. The constructor stores the product fields and preformats the quantity text,
 * getViewElement looks up the row_cart child views and applies theme text colours, and makeView
 * fills those views and alternates the background. The remove and modify buttons both send clicks
 * to this item's onClick, which passes each click to the registered listener that matches the
 * pressed button.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

public class CartItem extends TLItem implements View.OnClickListener {

	public String id;
	public String title;
	public String description;
	public String price;
	
	public int count;
	/**
	 * Formatted once in the constructor from cart_count_format, so assigning count afterwards does
	 * not change the text the row shows.
	 */
	private String countText;
	
	public String imageURL;
	
	public OnModifyClickListener modifyListener;
	public OnRemoveClickListener removeListener;
	
	/**
	 * Callbacks receive both the item and the clicked button, so one listener can serve every row.
	 */
	public static interface OnRemoveClickListener {
		public void onRemoveClick(CartItem item, View v);
	}
	
	public static interface OnModifyClickListener {
		public void onModifyClick(CartItem item, View v);
	}
	
	public CartItem(Context context, String id, String title, String description, String price, String imageURL, int count) {
		super(context);
		
		this.id = id;
		this.title = title;
		this.description = description;
		this.price = price;
		this.imageURL = imageURL;
		
		this.count = count;
		this.countText = String.format(context.getString(R.string.cart_count_format), count);	
	}
	
	public void setOnRemoveClickListener(OnRemoveClickListener listener) {
		removeListener = listener;
	}
	
	public void setOnModifyClickListener(OnModifyClickListener listener) {
		modifyListener = listener;
	}
	
	public class CartViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TextView content;
		public TextView price;
		public TextView count;
		public Button removeButton;
		public Button modifyButton;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.row_cart;
	}

	/**
	 * Builds a holder of the row's child views; makeView later casts the holder back to
	 * CartViewElement, so the two methods must stay paired.
	 */
	@Override
	public ViewElement getViewElement(int position, View v) {
		CartViewElement element = new CartViewElement();
		
		element.image			= (TLAsyncImageView) v.findViewById(R.id.image);
		element.title			= (TextView) v.findViewById(R.id.title);
		element.content			= (TextView) v.findViewById(R.id.content);
		element.price			= (TextView) v.findViewById(R.id.price);
		element.count			= (TextView) v.findViewById(R.id.count);
		element.removeButton	= (Button) v.findViewById(R.id.remove_button);
		element.modifyButton	= (Button) v.findViewById(R.id.modify_button);
		
		element.title.setTextColor(Theme.cellText);
		element.content.setTextColor(Theme.cellText2);
		element.price.setTextColor(Theme.cellText2);
		
		return element;
	}

	@Override
	public View makeView(int position, View v, ViewElement viewElement) {
		CartViewElement element = (CartViewElement) viewElement;
		
		// Even positions get the first cell background and odd ones the second, so rows 0, 1 and 2
		// show first, second and first.
		if (position % 2 == 0) {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable());	
		} else {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}
		
		element.image.setUrl(imageURL);
		element.title.setText(title);
		element.content.setText(description);
		element.price.setText(price);
		
		element.count.setText(countText);
		// Both buttons share this item as listener, so onClick tells them apart by the view's id.
		element.removeButton.setOnClickListener(this);
		element.modifyButton.setOnClickListener(this);
		
		return v;
	}

	/**
	 * A listener left null is skipped, so a click on that button then does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.remove_button && removeListener != null)
			removeListener.onRemoveClick(this, v);
		if (v.getId() == R.id.modify_button && modifyListener != null)
			modifyListener.onModifyClick(this, v);
	}
}
