/*
 * Binds a tweet-style row showing an avatar, a username, a date and text content. The constructor
 * unescapes the content's HTML once, so each bind sets text that is ready to show. getViewElement
 * looks up the views once per inflated row, then applies theme colors and a bubble background
 * whose alpha comes from configuration. makeView fills the views and hides the avatar when there
 * is no URL.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

import org.apache.commons.lang.StringEscapeUtils;

public class TwitterItem extends TLItem {
    /**
     * Supplies components.twitter.backgroundAlpha for the bubble tint.
     */
    private MPConfiguration configuration = MPConfiguration.getInstance();
    private String imageUrl;
    private String username;
    private String date;
    private String content;

    public TwitterItem(Context context, String imageUrl, String username,
                       String date, String content) {
        super(context);
        this.imageUrl = imageUrl;
        this.username = username;
        this.date = date;
        // Entities such as &amp; are decoded here rather than on every bind; Commons Lang returns
        // null for null input.
        this.content = StringEscapeUtils.unescapeHtml(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_twitter;
    }

    @Override
    public ViewElement getViewElement(int position, View view) {
        TwitterViewElement viewElement = new TwitterViewElement();
        viewElement.main = view.findViewById(R.id.row_main);
        viewElement.image = (TLAsyncImageView) view.findViewById(R.id.image);
        viewElement.username = (TextView) view.findViewById(R.id.username);
        viewElement.content = (TextView) view.findViewById(R.id.content);
        viewElement.date = (TextView) view.findViewById(R.id.date);

        viewElement.image.setBackgroundBorder();

        viewElement.image.setDefaultImageResource(R.drawable.default_image);

        viewElement.username.setTextColor(Theme.bubbleTextColor);
        viewElement.content.setTextColor(Theme.bubbleTextColor);
        viewElement.date.setTextColor(Theme.bubbleTextColor);

        // SRC_IN keeps the background drawable's shape but paints it entirely in the bubble color
        // at the configured alpha.
        viewElement.main.getBackground().setColorFilter(Theme.getBubbleBackground(configuration.components.twitter.backgroundAlpha), PorterDuff.Mode.SRC_IN);

        return viewElement;
    }

    @Override
    public View makeView(int position, View view, ViewElement element) {
        TwitterViewElement viewElement = (TwitterViewElement) element;
        viewElement.username.setText(username);
        // A null or empty URL removes the avatar entirely, and the text then takes its space.
        if (TextUtils.isEmpty(imageUrl)) {
            viewElement.image.setVisibility(View.GONE);
        } else {
            // Resetting to the default image keeps a reused row from showing the previous tweet's
            // avatar until the new URL is applied.
            viewElement.image.setImageResource(R.drawable.default_image);
            viewElement.image.setVisibility(View.VISIBLE);
            viewElement.image.setUrl(imageUrl);
        }
        viewElement.content.setText(content);
        viewElement.date.setText(date);
        return view;
    }

    public class TwitterViewElement implements ViewElement {
        public View main;
        public TLAsyncImageView image;
        public TextView username;
        public TextView content;
        public TextView date;
    }

}
