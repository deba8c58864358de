/*
 * Binds one album entry, made of an image URL, a description and comment settings, into a row
 * built from the album row layout. getViewElement looks up and configures the row's child views
 * once, and makeView fills them from this item's fields on each bind.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;

public class AlbumItem extends TLItem {
	
	private String 			url;
	private String 			description;
	private boolean			commentable;
	private int				commentCount;
	
	public AlbumItem(Context context , String id , String url , String description , boolean commentable , int commentCount){
		super(context);
		this.id					= id;
		this.url				= url;
		this.description		= description;
		this.commentable		= commentable;
		this.commentCount		= commentCount;
	}
	
	@Override
	public View makeView(int position, View convertView , ViewElement _viewElement) {
		AlbumViewElement viewElement = (AlbumViewElement)_viewElement;
		viewElement.imageView.setUrl( url );
		viewElement.description.setText( description );
		// Visibility is set on both branches because a recycled row may still show the button from
		// an earlier commentable item.
		if (commentable) {
			viewElement.commentButton.setVisibility(View.VISIBLE);
			viewElement.commentButton.setCount( commentCount );
			// The item id and description are passed to the button, marked as an album comment.
			viewElement.commentButton.setIntentData( id , description , CommentButton.Type.ALBUM );
		} else {
			viewElement.commentButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		AlbumViewElement viewElement = new AlbumViewElement();
		viewElement.commentButton	= (CommentButton )convertView.findViewById(R.id.album_comment_button);
		viewElement.imageView		= (TLAsyncImageView )convertView.findViewById(R.id.album_image);
		viewElement.description		= (TextView )convertView.findViewById(R.id.album_description);
		viewElement.imageView.setDefaultImageResource( R.drawable.default_image );
		// The description area is registered with the image view through setHidingView, and the
		// description text scrolls within its own bounds.
		viewElement.imageView.setHidingView(convertView.findViewById(R.id.album_description_area));
		viewElement.description.setMovementMethod(ScrollingMovementMethod.getInstance());
		return viewElement;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_album;
	}
	
	public class AlbumViewElement implements ViewElement {
		public TLAsyncImageView 		imageView;
		public TextView					description;
		public CommentButton			commentButton;
	}

}
