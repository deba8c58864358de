/*
 * A drawer-based activity that inflates the shared tl_activity_layout, wires its toolbar, side
 * menu fragment and badge view, and applies Theme colours and background images. onCreate reads
 * item, category and move-to-item extras and registers the activity as a BadgeManager observer,
 * which onDestroy removes again. Badge changes come back through update, which redraws the badge
 * count. Toolbar menu taps and menu web view page requests both open or close the end-side drawer.
 * Public setters let callers swap the content background between an image URL and a plain colour,
 * or inflate extra views into the content holder.
 */
package com.dalbelio.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.AsyncBackgroundAdapter;
import com.dalbelio.views.MPToolBar;
import com.dalbelio.views.TLBadgeView;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.MenuWebViewFragment;

import java.util.Observable;
import java.util.Observer;

public class MPHomeActivity extends AppCompatActivity implements MPToolBar.MPToolBarActionListener,
        MPWebView.MPWebViewListener, Observer {

    /**
     * Extras for start this activity.
     *
     * itemId
     * categoryId
     * moveToItem
     */

    public static final String TLEXTRA_MOVE_TO_ITEM = "MPActivity.extra_move_to_item";

    /**
     * Intent extra keys read once in onCreate; a caller that sets none leaves the ids null and
     * tlMoveToItem false.
     */
    public static final String TLEXTRA_CATEGORY_ID = "MPActivity.extra_category_id";

    public static final String TLEXTRA_ITEM_ID = "MPActivity.extra_item_id";

    protected String tlItemId;

    protected String tlCategoryId;
    protected boolean tlMoveToItem;

    private MPConfiguration configuration;

    private FrameLayout contentHolder;

    private RelativeLayout mainBackground;

    private RelativeLayout urlColorBackground;

    /**
     * Loads an image URL into the tl_activity_content_bg view, scaled with FIT_TOP.
     */
    private AsyncBackgroundAdapter urlBackground;

    private boolean showPushMessage;

    protected Boolean fromRoot = null;

    private TextView actionBarTitleTextView;

    private ActionBar actionBar;

    /**
     * Loads the navigation image URL into the toolbar view itself.
     */
    private AsyncBackgroundAdapter naviBackground;

    private MPToolBar mMpToolBar;
    private TLBadgeView mBadge;

    private MenuWebViewFragment mMenuFragment;
    private DrawerLayout mDrawerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.tl_activity_layout);
        // Registered before any view work; onDestroy deletes the same observer, so each create is
        // matched by one removal.
        BadgeManager.getInstance(getApplicationContext()).addObserver(this);
        configuration = MPConfiguration.getInstance(this);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.main_drawer_layout);

        mMpToolBar = (MPToolBar)findViewById(R.id.mp_toolbar);
        mMpToolBar.setListener(this);
        mMpToolBar.setBackgroundColor(Theme.navigationBarTint);

        mBadge = (TLBadgeView)findViewById(R.id.badge);
        // Needs mMpToolBar looked up first, since the adapter targets that view.
        naviBackground = new AsyncBackgroundAdapter(this ,this.mMpToolBar);

        contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);

        mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);

        urlColorBackground = (RelativeLayout) findViewById(R.id.tl_activity_content_bg);
        actionBarTitleTextView = (TextView) findViewById(R.id.gd_action_bar_title);
        urlBackground = new AsyncBackgroundAdapter(this, findViewById(R.id.tl_activity_content_bg), AsyncBackgroundAdapter.ScaleType.FIT_TOP);

        // Handle Intent
        Intent intent = getIntent();
        tlItemId = intent.getStringExtra(TLEXTRA_ITEM_ID);
        tlCategoryId = intent.getStringExtra(TLEXTRA_CATEGORY_ID);
        tlMoveToItem = intent.getBooleanExtra(TLEXTRA_MOVE_TO_ITEM, false);

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F2B04E")));
        }

        // The main background is set first, then the navigation image is requested only if Theme
        // gives a non-empty URL.
        setMainBackgroundColor(Theme.mainBackground);
        setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
        if (actionBarTitleTextView != null) {
            actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);
        }
        if (!Theme.navigationBarTextEnabled) {
            if (actionBarTitleTextView != null) {
                actionBarTitleTextView.setVisibility(View.INVISIBLE);
            }
        }

        // Same badge rule as update: a count of 3 shows "3", while 0 hides the view but still sets
        // its text to "0".
        if(mBadge != null){
            int count = BadgeManager.getInstance(getApplicationContext()).getAppBadgeCount();
            if(count > 0 )
                mBadge.setVisibility(View.VISIBLE);
            else
                mBadge.setVisibility(View.INVISIBLE);

            mBadge.setText("" + count);
        }

        mMenuFragment = (MenuWebViewFragment)
                getSupportFragmentManager().findFragmentById(R.id.menu_web_fragment);
        // The fragment may be absent from the layout, so the listener is set only when it is
        // found; otherwise onMoveToPage is never called.
        if(mMenuFragment != null)
            mMenuFragment.setListener(this);
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);

        // mMpToolBar is assigned only in onCreate, so a call before that changes only the
        // framework title.
        if(mMpToolBar != null)
            mMpToolBar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MPApplication application = (MPApplication) getApplication();
        // The flag is cleared before showing the payload, so one set of the flag shows the push
        // payload only once.
        if (application.fromRoot()) {
            application.setFromRoot(false);
            application.showPushPayload(this);
        }

        // Drops the volatile badge tied to the last component that NavigationManager recorded.
        String navigationId = NavigationManager.getInstance(getApplicationContext()).lastComponent;
        BadgeManager.getInstance(getApplicationContext()).removeVolatileBadge(navigationId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and request code are tested before data is read, so the extra is only
        // looked up for a successful coupon request.
        if (resultCode == RESULT_OK && requestCode == CouponActivity.COUPON_ITEM_INTENT
                && data.getBooleanExtra("CouponItemActivity.extra_result", false)) {
            TLUtility.simpleAlert(this, null, R.string.use_coupon_success, R.string.use_coupon_success_confirm);
        }
    }


    public void setNavigationBackgroundUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            naviBackground.setUrl(url);
        }
    }

    public void setMainBackgroundColor(int color) {
        mainBackground.setBackgroundColor(color);
    }


    public void setBackgroundUrl(String url, int alpha) {
        if (!TextUtils.isEmpty(url)) {
            urlBackground.setUrl(url);
            urlBackground.setAlpha(alpha);
        }
    }

    public void setBackground(String url, int color) {
        // A colour equal to what TLUtility.getColor(0, 255) returns selects the image URL at full
        // alpha; any other colour goes to setBackgroundColor and the URL is ignored.
        if (color == TLUtility.getColor(0, 255)) {
            setBackgroundUrl(url);
        } else {
            setBackgroundColor(color);
        }
    }

    public void setBackgroundUrl(String url) {
        setBackgroundUrl(url, 255);
    }

    public void setBackgroundColor(int color) {
        // Color.TRANSPARENT is 0, so passing 0 removes the colour layer with GONE rather than
        // painting it clear; any other value makes it visible and fills it.
        if (color == Color.TRANSPARENT) {
            urlColorBackground.setVisibility(View.GONE);
        } else {
            urlColorBackground.setVisibility(View.VISIBLE);
            urlColorBackground.setBackgroundColor(color);
        }
    }

    public void setActionBarContentView(int id) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing contentHolder as root attaches the inflated views to it, so each call adds to
        // what is already there.
        inflater.inflate(id, contentHolder);
    }

    @Override
    public void onLogin(String token, boolean newUser) {

    }

    @Override
    public boolean onMoveToPage(String url) {
        //handle menu web view's url request
        mDrawerLayout.closeDrawer(Gravity.END);
        // Returning false after closing the drawer leaves the URL request to be handled further by
        // the caller.
        return false;
    }

    @Override
    public void onMenuClicked() {
        onMenuButtonClicked();
    }

    @Override
    public void onMenuButtonClicked() {
        // The drawer on the END side toggles: open closes it, closed opens it.
        if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END))
            mDrawerLayout.closeDrawer(Gravity.END);
        else
            mDrawerLayout.openDrawer(Gravity.END);
    }


    @Override
    public void update(Observable observable, Object o) {
        if(mBadge != null){
            // Reads the current count from BadgeManager instead of the notify argument, so every
            // notification redraws from the latest value.
            int count = BadgeManager.getInstance(getApplicationContext()).getAppBadgeCount();
            if(count == 0)
                mBadge.setVisibility(View.INVISIBLE);
            else
               mBadge.setVisibility(View.VISIBLE);

            mBadge.setText("" + count);
        }
    }
}
