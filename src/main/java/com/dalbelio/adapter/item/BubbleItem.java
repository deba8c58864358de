/*
 * Data for one chat-style bubble row in a GreenDroid item list: three text lines, avatar and
 * attachment image URLs, colors and comment settings. newView inflates the bubble layout, whose
 * root must be a BubbleItemView because the result is cast to it.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.dalbelio.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class BubbleItem extends Item {
    public String imageUrl;
    public String text1;
    public String text2;
    public String text3;
    
    public String attachmentImageUrl;
    public String id;
    /**
     * Zero is the fully transparent color value, so the bubble shape shows no visible fill until a
     * color is set.
     */
    public Integer bubbleBackgroundColor = 0;
    public Integer bubbleTextColor = Color.WHITE;

    
    public boolean commentEnabled = false;
    public Integer comment_count;
    public Integer navigationBarTintColor = 0;
    
    public BubbleItem(String imageUrl, String text1, String text2, String text3, String attachmentImageUrl) {
        this.imageUrl = imageUrl;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.attachmentImageUrl = attachmentImageUrl;
    }
    
    public BubbleItem() {
        this(null, null, null, null, null);
    }
    
    public void setCommentCount(Integer comment_count) {
        this.comment_count = comment_count;
        commentEnabled = true;
    }
    
    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return (BubbleItemView) createCellFromXml(context, R.layout.bubble_item, parent);
    }
}
