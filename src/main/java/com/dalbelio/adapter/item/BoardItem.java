/*
 * Shows one board post as a list row with an optional image, a title, content stripped of HTML, a
 * date, a comment button and a new-post badge. getViewElement looks up the row's views once and
 * styles them with theme colors. makeView fills them from the post on each bind and sets an
 * alternating background whose alpha comes from the board configuration.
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
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class BoardItem extends TLItem {

	private String	imageUrl;
	private String	date;
	private String	title;
	private String	content;
	private boolean commentable;
	private int		commentCount;
	/**
	 * The shared configuration instance is read at bind time for the board background alpha.
	 */
	private MPConfiguration configuration = MPConfiguration.getInstance();

	public BoardItem(Context context , String id, String imageUrl, String title, String content, String date , boolean _commentable , int _commentCount ) {
		super(context);
		this.id			= id;
		this.imageUrl	= imageUrl;
		this.date		= date;
		this.title		= title;
		// HTML tags are removed once here rather than on every bind.
		this.content	= TLUtility.removeHtmlTag( content );
		this.commentable = _commentable;
		this.commentCount = _commentCount;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		BoardViewElement viewElement = new BoardViewElement();

		viewElement.image			= (TLAsyncImageView) convertView.findViewById(R.id.image);
		viewElement.title			= (TextView) convertView.findViewById(R.id.title);
		viewElement.content			= (TextView) convertView.findViewById(R.id.content);
		viewElement.date			= (TextView) convertView.findViewById(R.id.date);
		viewElement.commentButton	= (CommentButton) convertView.findViewById(R.id.comment_button);
		viewElement.indicator		= convertView.findViewById(R.id.indicator);
		viewElement.badge			= (TLBadgeView) convertView.findViewById(R.id.badge);

		viewElement.image.setBackgroundBorder();
		viewElement.image.setDefaultImageResource(R.drawable.default_image);

		viewElement.title.setTextColor(Theme.cellText);
		viewElement.content.setTextColor(Theme.cellText2);
		// Post content is limited to three lines in the list.
		viewElement.content.setMaxLines( 3 );
		
		viewElement.date.setTextColor(Theme.cellText2);
		
		return viewElement;
	}

	@Override
	public View makeView(int position, View convertView , ViewElement _viewElement ) {
		BoardViewElement viewElement = (BoardViewElement)_viewElement;
		// Even and odd positions use two background drawables, both with the configured board
		// alpha, so the rows alternate.
		if( position % 2 == 0) {
			convertView.setBackgroundDrawable( Theme.getCellBackgroundDrawable( configuration.components.board.backgroundAlpha ) );
		} else {
			convertView.setBackgroundDrawable( Theme.getCellBackgroundDrawable2( configuration.components.board.backgroundAlpha ) );
		}

		// TextUtils.isEmpty covers both a null and an empty URL, and either one hides the image
		// completely so the text takes its space.
		if( TextUtils.isEmpty( imageUrl ) ) {
			viewElement.image.setVisibility(View.GONE);
		} else {
			viewElement.image.setVisibility( View.VISIBLE );
			viewElement.image.setUrl(imageUrl);
		}
		viewElement.title.setText(title);
		viewElement.content.setText(content);
		viewElement.date.setText(date);
		// Both branches set visibility because a recycled row may carry the previous post's state.
		if (commentable) {
			viewElement.commentButton.setVisibility(View.VISIBLE);
			viewElement.commentButton.setCount( commentCount );
			viewElement.commentButton.setIntentData( id , title , CommentButton.Type.BOARD );
		} else {
			viewElement.commentButton.setVisibility(View.GONE);
		}
		// badgeCount is inherited from TLItem. Any positive count shows the badge with the text
		// "N" rather than the count itself.
		if (this.badgeCount > 0) {
			viewElement.badge.setVisibility(View.VISIBLE);
			viewElement.badge.setText("N");
		} else {
			viewElement.badge.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_board;
	}
	
	public class BoardViewElement implements ViewElement {
		
		public TextView					content;
		public TextView					date;
		public TextView					title;
		public TLAsyncImageView			image;
		public CommentButton			commentButton;
		public View						indicator;
		public TLBadgeView				badge;
	}
}
