package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.dalbelio.adapter.item.CategoryItem;

/**
 * List of CategoryItem rows, each optionally bound to an Intent.
 */
public class CategoryListView extends IntentListView {

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(String title, String summary, String imageURL, Intent intent, int background) {
        CategoryItem item = new CategoryItem(getContext(), title, summary, imageURL, background);
        addItem(item, intent);
    }

    public void addItem(String title, String summary, int background) {
        // Without an image or Intent the row has no picture and no target.
        addItem(title, summary, null, null, background);
    }

    public void addItem(String text, int background) {
        addItem(text, null, null, null, background);
    }

}
