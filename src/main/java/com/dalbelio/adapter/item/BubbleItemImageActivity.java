/*
 * Loads a single image from the URL in the "imageUrl" extra, which BubbleItemView puts there. The
 * activity must be started with extras, since the result of getExtras is used directly.
 */
package com.dalbelio.adapter.item;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelio.R;

import greendroid.widget.AsyncImageView;

public class BubbleItemImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubble_item_image_layout);

        Bundle bundle = getIntent().getExtras();
        String imageUrl = bundle.getString("imageUrl");
        
        AsyncImageView imageView = (AsyncImageView)findViewById(R.id.bubble_item_image_view);
        imageView.setUrl(imageUrl);
    }
}
