/*
 * Two-tab Twitter screen: one tab lists the configured account's timeline and the other its
 * mentions, each in its own list with a More footer for paging. The timeline loads in onCreate,
 * and the mentions load only when their tab is first selected. isUserLoaded and isMentionLoaded
 * stop a tab from reloading on later switches. Every request reports back through setData or
 * setException with a request code that says which list to fill and whether to clear it first.
 * Pages after the first use the next URL remembered from the previous response.
 */
package com.dalbelio.component;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.TwitterItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.TwitterUserRecords;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TwitterMentionRequest;
import com.dalbelio.request.TwitterTimelineRequest;
import com.dalbelio.utils.ButtonFactory;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLTabHost;

public class TwitterActivity extends MPActivity implements TabHost.OnTabChangeListener, Requestable, View.OnClickListener {
    public static final String TAG = "MISTERPARK";
    private static final String TAB_TAG_USER = "TwitterActivity.user";
    private static final String TAB_TAG_MENTION = "TwitterActivity.mention";

    private static final int TWITTER_TIMELINE_PAGE_COUNT = 20;
    private static final int TWITTER_SEARCH_PAGE_COUNT = 15;

    /**
     * Request codes passed to runAsyncDialog and echoed back to setData: the RELOAD codes clear
     * their list and the BOTTOM codes append to it.
     */
    private static final int TAG_RELOAD_TIMELINE = 0;
    private static final int TAG_BOTTOM_TIMELINE = 1;

    private static final int TAG_RELOAD_MENTION = 2;
    private static final int TAG_BOTTOM_MENTION = 3;

    private TLTabHost tabHost;
    private Button userTab;
    private Button mentionTab;

    private TLListLayout userListView;
    private TLListLayout mentionListView;

    private MoreButton userMoreButton;
    private MoreButton mentionMoreButton;

    private String timelineNextURL;
    private String mentionNextURL;
    private String mentionMaxId;
    private String userMaxId;
    private boolean isUserLoaded;
    private boolean isMentionLoaded;
    private MPConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.twitter_layout);

        configuration = getConfiguration();

        setBackgroundUrl(configuration.components.twitter.backgroundUrl, configuration.components.twitter.backgroundAlpha);
        setTitle(configuration.components.twitter.title);

        userListView = (TLListLayout) findViewById(R.id.user_listview);
        mentionListView = (TLListLayout) findViewById(R.id.mention_listview);

        tabHost = (TLTabHost) findViewById(R.id.tabHost);

        // Each list gets its own More footer, and onClick tells the two apart by identity to
        // decide which list to page.
        userMoreButton = new MoreButton(this);
        mentionMoreButton = new MoreButton(this);

        userMoreButton.setOnClickListener(this);
        mentionMoreButton.setOnClickListener(this);

        userListView.addFooterView(userMoreButton);
        userListView.getListView().setDividerHeight(0);

        mentionListView.addFooterView(mentionMoreButton);
        mentionListView.getListView().setDividerHeight(0);

        // A TabHost found by id needs setup before tabs can be added; the first timeline load is
        // started directly by reloadUser, not through onTabChanged.
        tabHost.setup();
        setTabHost();

        reloadUser();
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Only a tab not yet loaded triggers a request; switching back to a loaded tab leaves its
        // list as it is.
        if (!isUserLoaded && tabId.equals(TAB_TAG_USER)) {
            reloadUser();
        } else if (!isMentionLoaded && tabId.equals(TAB_TAG_MENTION)) {
            reloadMention();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == userMoreButton) {
            bottomLoadUser();
        } else if (v == mentionMoreButton) {
            bottomLoadMention();
        }
    }

    private void reloadMention() {
        // An empty twitterId shows a toast and returns before the loaded flag is set, so the tab
        // tries again, and toasts again, each time it is selected.
        if (TextUtils.isEmpty(configuration.components.twitter.twitterId)) {
            TLUtility.showToast(this, R.string.empty_twitter_id);
            return;
        }
        // The flag is set before the request completes, so a failed request is not retried by
        // switching tabs.
        isMentionLoaded = true;

        TwitterMentionRequest request = new TwitterMentionRequest(this);
        request.runAsyncDialog(this, TAG_RELOAD_MENTION);
    }

    private void bottomLoadMention() {
        // mentionNextURL holds the full URL taken from the last response that had a next page.
        TwitterMentionRequest request = new TwitterMentionRequest(this, mentionNextURL);
        request.runAsyncDialog(this, TAG_BOTTOM_MENTION);
    }

    private void bottomLoadUser() {
        TwitterTimelineRequest request = new TwitterTimelineRequest(this, timelineNextURL);
        request.runAsyncDialog(this, TAG_BOTTOM_TIMELINE);
    }

    private void reloadUser() {
        if (TextUtils.isEmpty(configuration.components.twitter.twitterId)) {
            TLUtility.showToast(this, R.string.empty_twitter_id);
            return;
        }
        isUserLoaded = true;

        TwitterTimelineRequest request = new TwitterTimelineRequest(this);
        request.runAsyncDialog(this, TAG_RELOAD_TIMELINE);
    }

    /**
     * Handles both lists in one pass: a reload code first clears the matching list, then the
     * records are appended. The next-page URL is the provider host joined to records.meta.next, so
     * host H and next /page2 give H/page2. When a response has no next page, the old URL is kept
     * but the More button is hidden, so it cannot be used.
     */
    @Override
    public void setData(int requestCode, Object data) {
        if (requestCode == TAG_RELOAD_TIMELINE) {
            userListView.clear();
        }

        if (requestCode == TAG_RELOAD_TIMELINE || requestCode == TAG_BOTTOM_TIMELINE) {
            TwitterUserRecords records = (TwitterUserRecords) data;

            if (records.hasNext()) {
                timelineNextURL = AppInfoFactory.getAppInfo(this).getProviderHost() + records.meta.next;
            }

            setUserMoreButtonVisibility(records);
            setUserRecord(records);
        }

        if (requestCode == TAG_RELOAD_MENTION) {
            mentionListView.clear();
        }

        if (requestCode == TAG_RELOAD_MENTION || requestCode == TAG_BOTTOM_MENTION) {
            TwitterUserRecords records = (TwitterUserRecords) data;
            if (records.hasNext()) {
                mentionNextURL = AppInfoFactory.getAppInfo(this).getProviderHost() + records.meta.next;
            }

            setMentionMoreButtonVisibility(records);
            setMentionRecord(records);
        }
    }

    private void setUserMoreButtonVisibility(TwitterUserRecords records) {
        // A missing next link hides the footer, which ends paging for this list until a later
        // response brings a next link back.
        if (records == null || records.meta.next == null) {
            userMoreButton.setVisibility(View.GONE);
        } else {
            userMoreButton.setVisibility(View.VISIBLE);
        }
    }

    private void setMentionMoreButtonVisibility(TwitterUserRecords records) {
        if (records == null || records.meta.next == null) {
            mentionMoreButton.setVisibility(View.GONE);
        } else {
            mentionMoreButton.setVisibility(View.VISIBLE);
        }
    }

    private void setMentionRecord(TwitterUserRecords records) {
        // Each status becomes one TwitterItem showing the avatar URL, screen name, relative time
        // and text; the adapter is told of the change once, after all items are added.
        for (TwitterUserRecords.Status s : records.objects) {
            TwitterItem item = new TwitterItem(this, s.profile_image_url, s.screen_name, s.agoTime, s.content);
            mentionListView.addItem(item);
        }

        mentionListView.notifyDataSetChanged();
    }

    private void setUserRecord(TwitterUserRecords records) {
        for (TwitterUserRecords.Status s : records.objects) {
            TwitterItem item = new TwitterItem(this, s.profile_image_url, s.screen_name, s.agoTime, s.content);
            userListView.addItem(item);
        }

        userListView.notifyDataSetChanged();
    }

    @Override
    public void setException(int requestCode, Exception ex) {
        ex.printStackTrace();
        TLUtility.simpleAlert(TwitterActivity.this, configuration.bundleDisplayName, R.string.request_failed);
    }

    /**
     * Builds the two tabs with left- and right-rounded backgrounds tinted by
     * Theme.navigationBarTint through a MULTIPLY filter, which scales the drawable's own colours
     * by the tint. The user tab is labelled with the Twitter ID, or with the ready_to_show text
     * when none is configured, and the tab strip gets the same tint.
     */
    private void setTabHost() {
        TabHost.TabSpec spec;
        spec = tabHost.newTabSpec(TAB_TAG_USER);
        String twitterId = configuration.components.twitter.twitterId;
        userTab = ButtonFactory.newButton(this, R.drawable.left_round_tab, TextUtils.isEmpty(twitterId) ? getString(R.string.ready_to_show) : twitterId);

        userTab.setTextColor(Color.WHITE);
        userTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
        spec.setIndicator(userTab);

        spec.setContent(R.id.user_listview);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(TAB_TAG_MENTION);
        mentionTab = ButtonFactory.newButton(this, R.drawable.right_round_tab, R.string.mentions);

        mentionTab.setTextColor(Color.WHITE);
        mentionTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
        spec.setIndicator(mentionTab);

        spec.setContent(R.id.mention_listview);
        tabHost.addTab(spec);

        findViewById(android.R.id.tabs).getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
    }
}
