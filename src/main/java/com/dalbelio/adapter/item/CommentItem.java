/*
 * Comment row showing an author thumbnail, username, text and publication date. Each item keeps
 * its own TLDateMapper in DEFAULT form and formats the raw pubDate string every time makeView
 * binds the row. getViewElement finds the row_comment views and sets their default image, border
 * and theme colours.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.TLAsyncImageView;

public class CommentItem extends TLItem {
	
	public String id;
	public String username;
	public String contents;
	public String thumbnailURL;
	public String pubDate;
	
	private TLDateMapper dateMapper;

	public class CommentViewElement implements ViewElement {
		public TLAsyncImageView thumbnailView;
		public TextView usernameView;
		public TextView contentsView; 
		public TextView pubDateView;
	}
	
	public CommentItem(Context context, String id, String username, String contents, String thumbnailURL, String pubDate) {
		super(context);
		
		this.id = id;
		this.username = username;
		this.contents = contents;
		this.thumbnailURL = thumbnailURL;
		this.pubDate = pubDate;
		
		// One mapper is made per item and reused each time its row is bound.
		dateMapper = new TLDateMapper(getContext(), TLDateMapper.OutputType.DEFAULT);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_comment;
	}

	/**
	 * The default image and border are set on the holder here, so makeView only supplies the
	 * thumbnail URL.
	 */
	@Override
	public ViewElement getViewElement(int position, View v) {
		CommentViewElement element = new CommentViewElement();
		element.thumbnailView	= (TLAsyncImageView)	v.findViewById(R.id.row_comment_thumbnail);
		element.thumbnailView.setDefaultImageResource(R.drawable.default_image);
		element.thumbnailView.setBackgroundBorder();
		
		element.usernameView	= (TextView)			v.findViewById(R.id.row_comment_username);
		element.contentsView	= (TextView)			v.findViewById(R.id.row_comment_contents);
		element.pubDateView		= (TextView)			v.findViewById(R.id.row_comment_pub_date);
		
		element.usernameView.setTextColor(Theme.cellText);
		element.contentsView.setTextColor(Theme.cellText2);
		element.pubDateView.setTextColor(Theme.cellText2);
		
		return element;
	}

	@Override
	public View makeView(int position, View v, ViewElement viewElement) {
		CommentViewElement element = (CommentViewElement) viewElement;
		
		element.thumbnailView.setUrl(thumbnailURL);
		element.usernameView.setText(username);
		element.contentsView.setText(contents);
		// The stored pubDate stays unformatted; the mapping runs again on every bind.
		element.pubDateView.setText(dateMapper.map(pubDate));
		
		// Even positions take the first cell background and odd ones the second; for example,
		// position 2 uses the first.
		if (position % 2 == 0) {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable());	
		} else {
			v.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}
		
		return v;
	}

}
