/*
 * Draws a GreenDroid list row as a speech bubble. setObject fills the avatar, three text lines, an
 * optional comment button and an optional attachment image from a BubbleItem. onLayout rebuilds
 * the bubble outline to fit the view's current size and fills it with the item's background color.
 * setObject stores the item and the color in fields that onLayout and onClick read later, so it
 * must run before either of them matters. Tapping the attachment opens BubbleItemImageActivity
 * with the attachment URL.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class BubbleItemView extends RelativeLayout implements ItemView, View.OnClickListener {
    private BubbleItem item;
    private AsyncImageView attachmentImageView;
    /**
     * Copied from the item in setObject so that onLayout can paint the background without the
     * item.
     */
    private int bubbleBackgroundColor = 0;
    
    public BubbleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BubbleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleItemView(Context context) {
        this(context, null);
    }

    @Override
    public void prepareItemView() {
    }

    @Override
    public void setObject(Item item) {
        this.item = (BubbleItem)item;
        
        AsyncImageView imageView = (AsyncImageView)findViewById(R.id.bubble_item_image_view);
        imageView.setDefaultImageResource(R.drawable.default_image);
        imageView.setUrl(this.item.imageUrl);

        // Pressed and unpressed states map to the same color, so the text keeps the item's text
        // color while the row is pressed.
        ColorStateList textColor = new ColorStateList(new int[][] {{-android.R.attr.state_pressed}, {android.R.attr.state_pressed}},
                new int[] { this.item.bubbleTextColor, this.item.bubbleTextColor });
        bubbleBackgroundColor = this.item.bubbleBackgroundColor;
        
        TextView textView1 = (TextView)findViewById(R.id.bubble_item_text_view1);
        textView1.setTypeface(null, Typeface.BOLD);
        textView1.setTextColor(textColor);
        textView1.setText(this.item.text1);
        textView1.setTextSize(15);
        textView1.setLines(1);
        
        TextView textView2 = (TextView)findViewById(R.id.bubble_item_text_view2);
        textView2.setTextColor(textColor);
        textView2.setText(this.item.text2);
        textView2.setTextSize(13);
        textView2.setLines(1);
        
        TextView textView3 = (TextView)findViewById(R.id.bubble_item_text_view3);
        textView3.setTextColor(textColor);
        textView3.setText(this.item.text3);
        textView3.setTextSize(13);
        textView3.setLinkTextColor(textColor);
        Linkify.addLinks(textView3,Linkify.WEB_URLS);
        
        
        Button commentButton = (Button)findViewById(R.id.bubble_item_comment_button);
        if (this.item.commentEnabled) {
            commentButton.setVisibility(View.VISIBLE);
            commentButton.setOnClickListener(this);
            // comment_count is unboxed here, so it must not be null once comments are enabled.
            // Zero shows "+", and any other count shows the number.
            if (this.item.comment_count == 0)
                commentButton.setText("+");
            else
                commentButton.setText("" + this.item.comment_count);
            commentButton.getBackground().setColorFilter(this.item.navigationBarTintColor, PorterDuff.Mode.MULTIPLY);
        }
        else {
            commentButton.setVisibility(View.GONE);
        }
        
        // The first bind finds the attachment view in the layout and keeps a reference to it. On
        // every bind the view is removed and added back only when there is an attachment URL, so a
        // recycled row without one has no attachment view attached.
        AsyncImageView tempImageView = (AsyncImageView)findViewById(R.id.bubble_item_attachment_image_view);
        if (tempImageView != null) {
            attachmentImageView = tempImageView;
            removeView(attachmentImageView);
        }
        if (this.item.attachmentImageUrl != null) {
            attachmentImageView.setUrl(this.item.attachmentImageUrl);
            attachmentImageView.setOnClickListener(this);
            addView(attachmentImageView);
        }
        else {
            // Clearing the URL and the listener keeps the detached view from loading or handling
            // taps for the previous item.
            attachmentImageView.setUrl(null);
            attachmentImageView.setOnClickListener(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        // All sizes are fixed dips converted to pixels: 5 for the corner radius, 10 for the margin
        // and tail size, 20 kept free at the bottom, and 50 for where the tail starts.
        int borderWidth = TLUtility.getPixelFromDip(getContext(), 5);
        int bubbleMargin = TLUtility.getPixelFromDip(getContext(), 10);
        int shadowWidth = TLUtility.getPixelFromDip(getContext(), 20);
        int arrowWidth = TLUtility.getPixelFromDip(getContext(), 50);
        
        // If each dip were one pixel, a 300 by 200 view gives a right edge of 290 and a bottom
        // edge of 180. The top edge then runs from (15,10) to (285,10), and the tail goes from
        // (50,180) down to (40,190) and back up to (40,180).
        float rightMargin = getWidth() - bubbleMargin;
        float bottomMargin = getHeight() - shadowWidth;
        
        Path pathRoundRect = new Path();
        
        pathRoundRect.moveTo(bubbleMargin + borderWidth, bubbleMargin);    
        pathRoundRect.lineTo(rightMargin - borderWidth, bubbleMargin);
        // Each arcTo sweeps 90 degrees inside a square of twice borderWidth, rounding the top
        // right, bottom right, bottom left and top left corners in turn.
        pathRoundRect.arcTo(new RectF(rightMargin - 2 * borderWidth, bubbleMargin, rightMargin, bubbleMargin + 2 * borderWidth), -90, 90);
        pathRoundRect.lineTo(rightMargin, bottomMargin - borderWidth);
        pathRoundRect.arcTo(new RectF(rightMargin - 2 * borderWidth, bottomMargin - 2 * borderWidth, rightMargin, bottomMargin), 0, 90);
        pathRoundRect.lineTo(arrowWidth, bottomMargin);
        {
            pathRoundRect.lineTo(arrowWidth - bubbleMargin, bottomMargin + bubbleMargin);
            pathRoundRect.lineTo(arrowWidth - bubbleMargin, bottomMargin);
        }
        pathRoundRect.lineTo(bubbleMargin + borderWidth, bottomMargin);
        pathRoundRect.arcTo(new RectF(bubbleMargin, bottomMargin - 2 * borderWidth, bubbleMargin + 2 * borderWidth, bottomMargin), 90, 90);
        pathRoundRect.lineTo(bubbleMargin, bubbleMargin + borderWidth);
        pathRoundRect.arcTo(new RectF(bubbleMargin, bubbleMargin, bubbleMargin + 2 * borderWidth, bubbleMargin + 2 * borderWidth), 180, 90);
        
        // The standard width and height equal the view's size, so the path coordinates map one to
        // one onto the drawable's bounds.
        ShapeDrawable shapeDrawableRoundRect = new ShapeDrawable(new PathShape(pathRoundRect, getWidth(), getHeight()));   
        shapeDrawableRoundRect.getPaint().setColor(bubbleBackgroundColor);
        setBackgroundDrawable(shapeDrawableRoundRect);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bubble_item_attachment_image_view: {
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", item.attachmentImageUrl);
            Context context = getContext();
            Intent previewIntent = new Intent(context, BubbleItemImageActivity.class);
            previewIntent.putExtras(bundle);
            context.startActivity(previewIntent);
            break;
        }
        }
    }
}
