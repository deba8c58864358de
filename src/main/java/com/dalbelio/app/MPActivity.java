/*
 * Base activity that provides a themed toolbar, an end-side drawer holding a menu web fragment, an
 * app badge, layered backgrounds and a content holder that subclasses fill. onCreate reads the
 * item, category and move-to-item extras and applies Theme colors and backgrounds. Subclasses add
 * their content with setActionBarContentView or setActionBarContentFragment and can override
 * showSideMenu to hide the drawer. The activity observes BadgeManager from onCreate until
 * onDestroy and updates the badge on the main thread. Moving to a page only sets a flag, and the
 * drawer is then closed in onStop.
 */
package com.dalbelio.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.AsyncBackgroundAdapter;
import com.dalbelio.views.MPToolBar;
import com.dalbelio.views.TLBadgeView;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.MenuWebViewFragment;
import com.orhanobut.logger.Logger;

import java.util.Observable;
import java.util.Observer;

public class MPActivity extends AppCompatActivity implements MPToolBar.MPToolBarActionListener, MPWebView.MPWebViewListener, Observer {

    /**
     * These intent extra keys are read once in onCreate into the three protected fields.
     */
    public static final String TLEXTRA_ITEM_ID = "MPActivity.extra_item_id";
    public static final String TLEXTRA_CATEGORY_ID = "MPActivity.extra_category_id";
    public static final String TLEXTRA_MOVE_TO_ITEM = "MPActivity.extra_move_to_item";
    protected String tlItemId;
    protected String tlCategoryId;
    protected boolean tlMoveToItem;
    private TextView actionBarTitleTextView;
    private MPToolBar mMpToolBar;
    private ImageButton mHomeButton;
    private RelativeLayout mainBackground;
    private AsyncBackgroundAdapter urlBackground;
    private AsyncBackgroundAdapter naviBackground;
    private MPConfiguration configuration;

    private FrameLayout contentHolder;

    private RelativeLayout urlColorBackground;

    protected Boolean fromRoot = null;
    private boolean showPushMessage;
    private TLBadgeView mBadge;

    /**
     * It is created in onCreate on the main thread, so Runnables posted from update run where
     * views may be touched.
     */
    private Handler mHandler;

    private ActionBar actionBar;
    private NavigationView mNavView;
    private DrawerLayout mDrawerLayout;
    /**
     * onMoveToPage sets this and onStop consumes it.
     */
    private boolean mHideDrawer;

    private MenuWebViewFragment mMenuFragment;
    private AppCompatImageButton mMpMenuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base layout comes from super.setContentView, and subclass content goes into
        // tl_activity_content_holder.
        super.setContentView(R.layout.tl_activity_layout);

        // The observer is removed in onDestroy; without that, BadgeManager would keep a reference
        // to a destroyed activity and go on calling update on it.
        BadgeManager.getInstance(getApplicationContext()).addObserver(this);

        mHandler = new Handler();

        mHideDrawer = false;

        mMpToolBar = (MPToolBar) findViewById(R.id.mp_toolbar);
        mBadge = (TLBadgeView) findViewById(R.id.badge);

        mMpToolBar.setListener(this);

        // The fragment may be missing from the layout, which is why it is null-checked here.
        mMenuFragment = (MenuWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.menu_web_fragment);

        if (mMenuFragment != null) {
            mMenuFragment.setListener(this);
            mMenuFragment.updateBadgeInfo();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        mMpMenuButton = (AppCompatImageButton) findViewById(R.id.mp_menu_button);
        mNavView = (NavigationView) findViewById(R.id.nav_view);

        naviBackground = new AsyncBackgroundAdapter(this, mMpToolBar);

        configuration = ((MPApplication) getApplication()).getConfiguration();
        contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
        mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
        urlColorBackground = (RelativeLayout) findViewById(R.id.tl_activity_content_bg);
        actionBarTitleTextView = (TextView) findViewById(R.id.gd_action_bar_title);
        mHomeButton = (ImageButton) findViewById(R.id.gd_action_bar_home_item);
        // The content background image is scaled with FIT_TOP, while the toolbar background uses
        // the adapter's default.
        urlBackground = new AsyncBackgroundAdapter(this, findViewById(R.id.tl_activity_content_bg), AsyncBackgroundAdapter.ScaleType.FIT_TOP);

        tlItemId = getIntent().getStringExtra(TLEXTRA_ITEM_ID);
        tlCategoryId = getIntent().getStringExtra(TLEXTRA_CATEGORY_ID);
        // This is false when the extra is absent.
        tlMoveToItem = getIntent().getBooleanExtra(TLEXTRA_MOVE_TO_ITEM, false);

        setMainBackgroundColor(Theme.mainBackground);

        Logger.d("NAVI BG: " + Theme.navigationBackgroundUrl);
        // Only a value starting with "http" (which also covers https) is loaded as an image; null
        // or any other value falls back to a solid tint.
        if (Theme.navigationBackgroundUrl != null && Theme.navigationBackgroundUrl.startsWith("http")) {
            mMpToolBar.setBackgroundColor(Color.TRANSPARENT);
            mMpToolBar.setWhite(false);
            setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
        } else {
            mMpToolBar.setBackgroundColor(Theme.navigationBarTint);
        }

        if (actionBarTitleTextView != null)
            actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);

        if (!Theme.navigationBarTextEnabled && actionBarTitleTextView != null) {
            actionBarTitleTextView.setVisibility(View.INVISIBLE);
        }

        if (mBadge != null) {
            int count = BadgeManager.getInstance(getApplicationContext()).getAppBadgeCount();

            // The badge is visible only for a positive count, but the text is set either way.
            if (count > 0) {
                mBadge.setVisibility(View.VISIBLE);
            } else {
                mBadge.setVisibility(View.INVISIBLE);
            }
            mBadge.setText(count + "");
        }

        // A subclass returning false gets the same hiding as hideSideMenu; LOCK_MODE_LOCKED_CLOSED
        // also stops the drawer from being swiped open.
        if (!showSideMenu()) {
            mBadge.setVisibility(View.GONE);
            mMpMenuButton.setVisibility(View.GONE);
            mNavView.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void hideSideMenu() {
        mBadge.setVisibility(View.GONE);
        mMpMenuButton.setVisibility(View.GONE);
        mNavView.setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public MPConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (mMpToolBar != null) {
            mMpToolBar.setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MPApplication app = (MPApplication) getApplication();

        // The flag is cleared before the push payload is shown, so the payload appears only once
        // per root launch.
        if (app.fromRoot()) {
            app.setFromRoot(false);
            app.showPushPayload(this);
        }

        // The menu's badge info is refreshed on every resume, not just at creation.
        MenuWebViewFragment fragment = (MenuWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.menu_web_fragment);
        fragment.updateBadgeInfo();

    }

    /**
     * This is a hook that subclasses override to remove the side menu.
     */
    public boolean showSideMenu() {
        return true;
    }

    public void onMenuAction() {

    }

    public void setNavigationBackgroundUrl(String url) {
        // A null or empty URL is ignored and leaves the current background in place.
        if (!TextUtils.isEmpty(url)) {
            Logger.d("SET URL: " + url);
            naviBackground.setUrl(url);
        }
    }

    public void setMainBackgroundColor(int color) {
        mainBackground.setBackgroundColor(color);
    }

    public void setBackgroundUrl(String url, int alpha) {
        if (!TextUtils.isEmpty(url)) {
            urlBackground.setUrl(url);
            // alpha runs from 0 to 255; the one-argument overload passes 255, which is fully
            // opaque.
            urlBackground.setAlpha(alpha);
        }
    }

    public void setBackground(String url, int color) {
        // A color equal to TLUtility.getColor(0, 255) selects the URL image; any other color goes
        // to setBackgroundColor, and the URL is ignored.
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
        // Transparent hides the color layer with GONE instead of painting it.
        if (color == Color.TRANSPARENT) {
            urlColorBackground.setVisibility(View.GONE);
        } else {
            urlColorBackground.setVisibility(View.VISIBLE);
            urlColorBackground.setBackgroundColor(color);
        }
    }


    public void setActionBarContentView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Because a root is given, the inflated views are attached to contentHolder, and each call
        // adds more content on top of what is already there.
        inflater.inflate(layoutId, contentHolder);
    }


    public void setActionBarContentFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragments were added to the holder earlier, and commit applies
        // the change asynchronously.
        fragmentTransaction.replace(R.id.tl_activity_content_holder, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onMenuButtonClicked() {
        Log.i("MPLOG", "onMenuButtonClicked on mp activity");

        // Toggles the end-side drawer.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    @Override
    public void onLogin(String token, boolean newUser) {

    }

    @Override
    public void onMenuClicked() {

    }

    /**
     * Returns true only when an open drawer was closed, so a caller can tell whether anything
     * happened.
     */
    public boolean closeSideBar() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);

            return true;
        }

        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The drawer stays open until the activity stops; the flag is reset so later stops leave
        // it alone.
        if (mHideDrawer) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
            mHideDrawer = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no badge update is posted while the activity is being torn down.
        BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onMoveToPage(String page) {
        Log.i("MPLOG", "onSideMenuClicked on mp activity");

        mHideDrawer = true;
        // This only marks the drawer for closing and returns false.
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable calls update on whichever thread notifies, so the view changes are posted to
        // the main-thread handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBadge != null) {
                    int count = BadgeManager.getInstance(getApplicationContext()).getAppBadgeCount();

                    // Only a count of exactly zero hides the badge here, while onCreate hides it
                    // for any count that is not positive.
                    if (count == 0) {
                        mBadge.setVisibility(View.INVISIBLE);
                    } else {
                        mBadge.setVisibility(View.VISIBLE);
                    }
                    mBadge.setText("" + count);
                }
            }
        });
    }
}
