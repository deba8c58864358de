/*
 * Binds an ImageItem to the views of the image_item layout. The image loads from the item's URL
 * with a default picture, the title goes to the text view, and a comment button is shown only when
 * the item has comments enabled.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalbelio.R;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class ImageItemView extends FrameLayout implements ItemView,
		View.OnClickListener {
	private ImageItem item;

	public ImageItemView(Context context) {
		this(context, null);
	}

	public ImageItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(Item _item) {
		item = (ImageItem) _item;

		AsyncImageView imageView = (AsyncImageView) findViewById(R.id.image_item_image_view);
		imageView.setDefaultImageResource(R.drawable.default_image);
		imageView.setUrl(item.imageUrl);
		TextView textView = (TextView) findViewById(R.id.image_item_title_view);
		textView.setText(item.title);

		Button button = (Button) findViewById(R.id.image_item_comment_button);
		if (item.commentEnabled) {
			button.setVisibility(VISIBLE);
			button.setOnClickListener(this);
			// Made unfocusable so the button does not take focus away from the list row that
			// contains it.
			button.setFocusable(false);
			button.setFocusableInTouchMode(false);

			// A count of 0 shows "+"; any other count shows its number, e.g. 5 becomes "5".
			if (item.commentCount == 0)
				button.setText("+");
			else
				button.setText("" + item.commentCount);
			// Removes any color filter from the button background before it is shown.
			button.getBackground().clearColorFilter();
		} else
			button.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}


}
