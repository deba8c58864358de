/*
 * Shows one app as a row with its icon, its title and a star that marks it as chosen, and forwards
 * star taps to a listener. makeView binds the row and remembers its star view. setIsChecked then
 * changes the stored flag and, if that star still belongs to this item, its icon as well.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

public class AppItem extends TLItem implements View.OnClickListener {
	
	public interface OnStarClickListener {
		public void onStarClick( AppItem _mAppItem );
	}
	
	public String appId;
	public String iconURL;
	public String title;
	public boolean isChecked;
	public String requestSecret;
	
	private OnStarClickListener listener;
	/**
	 * The star view from the most recent bind, or null before the first bind.
	 */
	private ImageView currentStarView;
	
	public AppItem(Context context , String _appId, String _iconURL, String _title , String _requestSecret ) {
		super(context);
		this.appId = _appId;
		this.iconURL = _iconURL;
		this.title = _title;
		this.requestSecret = _requestSecret;
		this.isChecked = false;
	}

	public void setOnStarClickListener( OnStarClickListener _listener ) {
		listener = _listener;
	}
	
	@Override
	public View makeView(int position, View convertView , ViewElement _viewElement) {
		AppViewElement viewElement = (AppViewElement)_viewElement; 
		viewElement.imageView.setUrl( iconURL );
		viewElement.contents.setText( title );
		viewElement.starView.setOnClickListener(this);
		// Tagging the star with this item lets setIsChecked tell whether a recycled view now
		// belongs to another item.
		viewElement.starView.setTag(this);
		
		// The star view currently bound is remembered so that a later setIsChecked updates the
		// visible icon while the view still shows this item. Rebinding also redraws it from isChecked.
		this.currentStarView = viewElement.starView;
		this.setIsChecked( this.isChecked );

		// Even and odd positions get different cell backgrounds, so the rows alternate.
		if( position % 2 == 0) {
			convertView.setBackgroundDrawable( Theme.getCellBackgroundDrawable() );
		} else {
			convertView.setBackgroundDrawable( Theme.getCellBackgroundDrawable2() );
		}
		return convertView;
	}
	@Override
	public void onClick(View view) {
        if( listener != null ) {
        	// The listener receives the item rather than the tapped view.
        	listener.onStarClick( AppItem.this );
        }
	}
	
	public void setIsChecked( boolean _isChecked ) {
		this.isChecked = _isChecked;
		// The icon is left alone when the tag names another item, so a reused row does not show
		// this item's state. The flag is still stored and is applied on the next bind.
		if( currentStarView != null && currentStarView.getTag() == this ) {
			if( this.isChecked ) {
	        	currentStarView.setImageResource( R.drawable.icon_favorite_touch );
	        } else {
	        	currentStarView.setImageResource( R.drawable.icon_favorite );
	        }
		}
	}
	
	@Override
	public ViewElement getViewElement(int position, View convertView) {
		AppViewElement viewElement = new AppViewElement();
		viewElement.imageView		= (TLAsyncImageView) convertView.findViewById(R.id.app_image);
		viewElement.contents 		= (TextView)convertView.findViewById(R.id.app_contents);
		viewElement.starView 		= (ImageView)convertView.findViewById(R.id.app_star);
		viewElement.imageView.setDefaultImageResource(R.drawable.default_image);
		return viewElement;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_app ;
	}
	
	public class AppViewElement implements ViewElement {
		public TLAsyncImageView 		imageView;
		public TextView					contents;
		public ImageView				starView;
	}
}
