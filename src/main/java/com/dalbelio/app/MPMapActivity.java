/*
 * An abstract activity base that inflates the shared tl_activity_layout, reads the marked id extra
 * into markedId and applies Theme text colour and background settings in onCreate. Subclasses can
 * then change the content background image and its alpha through the URL setters.
 */
package com.dalbelio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.AsyncBackgroundAdapter;

public abstract class MPMapActivity extends AppCompatActivity{

    public static final String EXTRA_MARK = "MPActivity.extra_mark";
    protected String markedId;

    private ImageButton mHomeButton;

    private TextView actionBarTitleTextView;

    private FrameLayout contentHolder;
    private RelativeLayout mainBackground;
    private AsyncBackgroundAdapter urlBackground;

    private AsyncBackgroundAdapter naviBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.tl_activity_layout);
        contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
        mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
        actionBarTitleTextView = (TextView) findViewById(R.id.gd_action_bar_title);
        mHomeButton =  (ImageButton) findViewById(R.id.gd_action_bar_home_item);
        urlBackground = new AsyncBackgroundAdapter(this, findViewById(R.id.tl_activity_content_bg),
                AsyncBackgroundAdapter.ScaleType.FIT_TOP);

        Intent intent = getIntent();
        // Null when the launching intent carries no EXTRA_MARK.
        markedId = intent.getStringExtra(EXTRA_MARK);

        mHomeButton.getDrawable();

        if (actionBarTitleTextView != null) {
            actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);
        }
        if (!Theme.navigationBarTextEnabled) {
            if (actionBarTitleTextView != null) {
                actionBarTitleTextView.setVisibility(View.INVISIBLE);
            }
        }

        // Runs after the views are looked up, since setMainBackgroundColor uses mainBackground
        // directly.
        setMainBackgroundColor(Theme.mainBackground);
        setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
    }

    public void setNavigationBackgroundUrl(String url) {
        // naviBackground is never created in this activity
        if (!TextUtils.isEmpty(url) && naviBackground != null) {
            naviBackground.setUrl(url);
        }
    }

    public void setMainBackgroundColor(int color) {
        mainBackground.setBackgroundColor(color);
    }


    public void setBackgroundUrl(String url, int alpha) {
        // An empty or null URL leaves the current image and alpha untouched.
        if (!TextUtils.isEmpty(url)) {
            urlBackground.setUrl(url);
            urlBackground.setAlpha(alpha);
        }
    }

    public void setBackgroundUrl(String url) {
        // The one-argument form uses alpha 255, the full opacity.
        setBackgroundUrl(url, 255);
    }
}
