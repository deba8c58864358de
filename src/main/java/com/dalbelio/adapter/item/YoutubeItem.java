/*
 * Binds a video row with a thumbnail, a title in white, an optional comment button and a badge.
 * getViewElement looks up the views once per inflated row. makeView loads the thumbnail URL, sets
 * the title, and shows the comment button with its count only for commentable items. The badge
 * shows the letter "N" whenever TLItem's badgeCount is positive.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class YoutubeItem extends TLFlashableItem {
	
    private String imageUrl;
    private String title;
    /**
     * When this is false, the comment button is hidden and commentCount is not shown.
     */
    private boolean commentable;
    private int commentCount;

	public YoutubeItem(Context context, String id, String title, String image, boolean commentable, int commentCount) {
		super(context);
		this.id = id;
		this.title = title;
		this.imageUrl = image;
		this.commentable = commentable;
		this.commentCount = commentCount;
	}

    @Override
    public int getLayoutId() {
        return R.layout.row_youtube;
    }

    @Override
    public ViewElement getViewElement(int position, View view) {
    	YoutubeViewElement viewElement = new YoutubeViewElement();
        viewElement.image = (TLAsyncImageView) view.findViewById(R.id.image);
        viewElement.title = (TextView) view.findViewById(R.id.title);
        viewElement.badge = (TLBadgeView) view.findViewById(R.id.badge);
        viewElement.commentButton = (CommentButton) view.findViewById(R.id.comment_button);
        viewElement.title.setTextColor(Color.WHITE);
        return viewElement;
    }

    @Override
    public View makeView(int position, View view, ViewElement element) {

        YoutubeViewElement viewElement = (YoutubeViewElement) element;
        // The default image is set again on every bind, before the URL, so that it stands in while
        // this item's image is set.
        viewElement.image.setDefaultImageResource(R.drawable.default_image);
        viewElement.image.setUrl(imageUrl);

        viewElement.title.setText(this.title);


        if (commentable) {
            viewElement.commentButton.setVisibility(View.VISIBLE);
            viewElement.commentButton.setCount(commentCount);
            // Hands the button this item's id and title, tagged as a YOUTUBE comment target.
            viewElement.commentButton.setIntentData(id, title, CommentButton.Type.YOUTUBE);
        } else {
            viewElement.commentButton.setVisibility(View.GONE);
        }

        // The badge shows a fixed "N" marker instead of the count; zero or a negative count hides
        // it with GONE.
        if (badgeCount > 0) {
            viewElement.badge.setVisibility(View.VISIBLE);
            viewElement.badge.setText("N");
        } else {
            viewElement.badge.setVisibility(View.GONE);
        }

        return view;
    }

    public class YoutubeViewElement implements ViewElement {
        public TLAsyncImageView image;
        public TextView title;
        public TLBadgeView badge;
        public CommentButton commentButton;

    }

}
