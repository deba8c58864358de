/*
 * Adds CategoryItem rows to an IntentListView, pairing each with the Intent given. The shorter
 * addItem overloads pass null for the missing date, image URL and intent, so addItem(text, alpha)
 * builds a title-only item with no intent.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.dalbelio.adapter.item.CategoryItem;

public class CategoryListView extends IntentListView {

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(String title, String date, String imageURL, Intent intent, int alpha) {
        CategoryItem item = new CategoryItem(getContext(), title, date, imageURL, alpha);
        addItem(item, intent);
    }

    public void addItem(String title, String date, int alpha) {
        addItem(title, date, null, null, alpha);
    }

    public void addItem(String text, int alpha) {
        addItem(text, null, null, null, alpha);
    }

}
