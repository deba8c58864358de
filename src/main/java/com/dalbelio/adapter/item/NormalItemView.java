/*
 * Binds a NormalItem to a RelativeLayout row. prepareItemView must run before setObject, since it
 * caches the comment button that setObject shows or hides. Each setObject call sets the
 * background, padding, image size, border, indicator, texts, username and comment button again
 * from the item, so a view reused for another item drops the earlier item's look. The three text
 * views are detached and re-added only when their text is non-null, which keeps them in text1,
 * text2, text3 order.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NormalItemView extends RelativeLayout implements ItemView,
		View.OnClickListener {
	/**
	 * Set by prepareItemView and null until it runs.
	 */
	private  Button commentButton;
	private NormalItem item;
	/**
	 * Kept here after a view is removed from the layout, since findViewById no longer finds it
	 * there.
	 */
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	public NormalItemView(Context context) {
		this(context, null);
	}

	public NormalItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NormalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Specific Post process of NormalItemView inflating
	 */
	public void prepareItemView() {
		this.commentButton = (Button) findViewById(R.id.normal_item_comment_button);
	}

	/**
	 * Drawing context by a specified NormalItem
	 * 
	 * @param item
	 *            NormalItem
	 */
	public void setObject(Item item) {
		this.item = (NormalItem) item;
		// A StateListDrawable uses the first state set that matches, so unpressed rows draw
		// cellBackgroundColor and pressed rows draw selectionColor; a color of 0 draws nothing
		// visible because its alpha is zero.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { -android.R.attr.state_pressed },
				new ColorDrawable(this.item.cellBackgroundColor));
		background.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(this.item.selectionColor));
		this.setBackgroundDrawable(background);
		// Item padding replaces any padding from the layout XML.
		setPadding(this.item.paddingLeft, this.item.paddingTop,
				this.item.paddingRight, this.item.paddingBottom);
		AsyncImageView imageView = (AsyncImageView) findViewById(R.id.normal_item_image_view);
		ImageView indicator = (ImageView) findViewById(R.id.table_indicator);
		ViewGroup imageBorder =(ViewGroup) findViewById(R.id.normal_item_image_border);

		// Wrap content lets the image's own size decide this side; otherwise the item's pixel
		// value is used, 48 unless changed.
		if (this.item.isImageHeightWrap) {
			imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		}else{
			imageView.getLayoutParams().height = this.item.imageViewHeight;	
		}

		if (this.item.isImageWidthWrap) {
			imageView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		}else{
			imageView.getLayoutParams().width = this.item.imageViewWidth;	
		}

		// Max sizes only take effect with adjustViewBounds, so both are set together; zero clears
		// what a reused view kept.
		imageView.setAdjustViewBounds(false);
		if (this.item.imageViewMaxHeight != 0) {
			imageView.setAdjustViewBounds(true);
			imageView.setMaxHeight(this.item.imageViewMaxHeight);
		} else {
			imageView.setMaxHeight(Integer.MAX_VALUE);
		}
		
		if (this.item.imageViewMaxWidth != 0) {
			imageView.setAdjustViewBounds(true);
			imageView.setMaxWidth(this.item.imageViewMaxWidth);
		} else {
			imageView.setMaxWidth(Integer.MAX_VALUE);
		}

		// Border settings are applied when non-zero; zero restores the layout's no background and
		// wrap content, so a reused view drops an earlier item's border.
		if (this.item.imageBorderBackground != 0) {
			imageBorder.setBackgroundResource(this.item.imageBorderBackground);
		} else {
			imageBorder.setBackgroundDrawable(null);
		}

		if (this.item.imageBorderWidth != 0) {
			imageBorder.getLayoutParams().width = this.item.imageBorderWidth;
		} else {
			imageBorder.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		}

		if (this.item.imageBorderHeight != 0) {
			imageBorder.getLayoutParams().height = this.item.imageBorderHeight;
		} else {
			imageBorder.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		}

		imageView.setDefaultImageResource(R.drawable.default_image);
        // The indicator is shown or hidden here, so reuse does not keep it.
        if (this.item.showIndicator == true) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
		// A null, empty or whitespace-only URL, such as "  " which trims to "", falls back to
		// defaultImageUrl, which may itself be null.
		if (this.item.imageUrl != null
				&& !"".equals(this.item.imageUrl.trim())) {
			imageView.setUrl(this.item.imageUrl);
		} else {
			imageView.setUrl(this.item.defaultImageUrl);
		}
		// Unpressed text uses cellTextColor and pressed text turns opaque white; text1 and the
		// username use this list, while text2 and text3 use the next one, built on cellTextColor2.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { -android.R.attr.state_pressed },
				new int[] { android.R.attr.state_pressed } }, new int[] {
				this.item.cellTextColor, 0xFFFFFFFF });
		
		ColorStateList colorStateList2 = new ColorStateList(new int[][] {
				new int[] { -android.R.attr.state_pressed },
				new int[] { android.R.attr.state_pressed } }, new int[] {
				this.item.cellTextColor2, 0xFFFFFFFF });

		// Parent of the three text views; removing and re-adding children here decides which texts
		// appear.
		LinearLayout textLayout =(LinearLayout)findViewById(R.id.normal_item_text_layout);
		
		// A removed text view is no longer found on reuse, so the cached field is used
		TextView textView1 = (TextView) findViewById(R.id.normal_item_text_view1);
		// On the first bind the view is found, cached and detached; after that it is found again
		// only if the previous bind re-added it.
		if (textView1 != null) {
			this.textView1 = textView1;
			textLayout.removeView(this.textView1);
		}
		// addView appends, so handling text1, text2 and text3 in this order keeps them in that
		// order at the end of the layout.
		if (this.item.text1 != null) {
			this.textView1.setTextColor(colorStateList);
			this.textView1.setText(this.item.text1);
			textLayout.addView(this.textView1);
		}
        TextView textView2 = (TextView) findViewById(R.id.normal_item_text_view2);
		if (textView2 != null) {
			this.textView2 = textView2;
			textLayout.removeView(this.textView2);
		}
		if (this.item.text2 != null) {
			this.textView2.setTextColor(colorStateList2);
			this.textView2.setText(this.item.text2);
			textLayout.addView(this.textView2);
			// Ellipsize and max lines are set again on every bind that shows text2; with
			// text2maxLine at its default of 3, a long text shows three lines.
			if (!this.item.isEllipsize) {
				this.textView2.setEllipsize(null);
			} else {
				this.textView2.setEllipsize(TextUtils.TruncateAt.END);
			}
			this.textView2.setMaxLines(this.item.text2maxLine);
		}
        TextView textView3 = (TextView) findViewById(R.id.normal_item_text_view3);
		if (textView3 != null) {
			this.textView3 = textView3;
			textLayout.removeView(this.textView3);
		}
		if (this.item.text3 != null) {
			this.textView3.setTextColor(colorStateList2);
			this.textView3.setText(this.item.text3);
			textLayout.addView(this.textView3);
		}
        // The username view is hidden, not removed, so it stays findable on every bind and is
        // shown again only for a non-null username.
        TextView usernameTextView = (TextView) findViewById(R.id.normal_item_username_text);
        if (usernameTextView != null) {
            usernameTextView.setVisibility(GONE);
        }
        if (this.item.username != null) {
            usernameTextView.setTextColor(colorStateList);
            usernameTextView.setText(this.item.username);
            usernameTextView.setVisibility(VISIBLE);
        }
		if (this.item.commentEnabled) {
			// A count of zero shows "+", and any other count shows its number; for example, 12
			// shows "12".
			if (this.item.commentCount == 0) {
				commentButton.setText("+");
			} else {
				commentButton.setText("" + this.item.commentCount);
			}
			commentButton.setVisibility(VISIBLE);
			commentButton.setOnClickListener(this);
			// Keeping the button out of focus lets the list row itself still receive item clicks
			// and selection.
			commentButton.setFocusable(false);
			commentButton.setFocusableInTouchMode(false);
			// MULTIPLY blends commentBackgroundColor into the button's background drawable,
			// tinting it rather than replacing it.
			commentButton.getBackground().setColorFilter(this.item.commentBackgroundColor, PorterDuff.Mode.MULTIPLY);
		} else {
			commentButton.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		v.getId();
	}

}
