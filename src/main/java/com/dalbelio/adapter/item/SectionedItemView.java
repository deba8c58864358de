/*
 * A text view that binds a SectionedItem: it sets the background and text colors, a fixed side
 * padding, and the text when that text is non-null.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SectionedItemView extends AppCompatTextView implements ItemView{

    public SectionedItemView(Context context) {
        this(context, null);
    }

    public SectionedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareItemView() {
    }

    @Override
    public void setObject(Item item) {
        SectionedItem sectionItem = (SectionedItem)item;
        setBackgroundColor(sectionItem.sectionedBackgroundColor);
        setTextColor(sectionItem.sectionedTextColor);
        // Values are in pixels, so the 5 on each side is not scaled by screen density.
        setPadding(5, 0, 5, 0);
        // A null text leaves the earlier text in place on a reused view.
        if (sectionItem.text != null) {
            setText(sectionItem.text);
        }
    }
}
