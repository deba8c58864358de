/*
 * Binds a row made of an image loaded from a URL, a title and a numeric badge. getViewElement
 * looks up the child views once per inflated row and applies theme colors to them. makeView fills
 * those views with this item's URL, title and badge count.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class TableItem extends TLItem {
	
	/**
	 * This holds the element from the most recent makeView call and is overwritten on each bind.
	 */
	private TableViewElement viewElement;
	
	private String imageUrl;
	private String title;
	
	public TableItem(Context context, String id, String imageUrl, String title) {
		super(context);
		this.id = id;
		this.imageUrl = imageUrl;
		this.title = title;
	}
	
    @Override
    public int getLayoutId() {
        return R.layout.row_table;
    }

    @Override
    public ViewElement getViewElement(int position, View view) {
        TableViewElement viewElement = new TableViewElement();
        viewElement.image = (TLAsyncImageView) view.findViewById(R.id.image);
        viewElement.title = (TextView) view.findViewById(R.id.title);
        viewElement.badgeView = (TLBadgeView) view.findViewById(R.id.badge);

        viewElement.title.setTextColor(Theme.menuText);
        // Multiplies the row's background drawable by the navigation bar tint instead of replacing
        // the drawable.
        view.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
        return viewElement;
    }

    @Override
    public View makeView(int position, View view, ViewElement element) {
        this.viewElement = (TableViewElement) element;
        // Records which item's id the reused element was last bound to.
        viewElement.currentId = this.id;

        // Clears any default drawable before the new URL is set.
        viewElement.image.setDefaultImageDrawable(null);
        viewElement.image.setVisibility(View.VISIBLE);
        viewElement.image.setUrl(imageUrl);
        
        viewElement.title.setText(title);
        
        // badgeCount comes from TLItem; zero or a negative value hides the badge with GONE, so it
        // takes no space.
        if (badgeCount > 0) {
            viewElement.badgeView.setVisibility(View.VISIBLE);
            viewElement.badgeView.setText(badgeCount + "");
        } else {
            viewElement.badgeView.setVisibility(View.GONE);
        } 

        return view;
    }

    public class TableViewElement implements ViewElement {
    	public TLAsyncImageView image;
        public TextView title;
        public TLBadgeView badgeView;
        public String currentId;
    }

}
