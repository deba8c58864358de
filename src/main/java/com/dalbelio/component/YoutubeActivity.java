/*
 * YouTube feed screen that requests the feed once on creation. When the records arrive it fills
 * the list, marks the entries that BadgeManager flags for youtube and then clears those flags, and
 * selects the entry matching the inherited tlItemId. Tapping an entry opens its video URL in an
 * external viewer and clears that entry's badge.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.YoutubeItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.YoutubeRecords;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.YoutubeFeedRequest;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

public class YoutubeActivity extends MPActivity implements Requestable, TLListLayout.OnItemClickListener {
    private static final int TAG_RELOAD = 0;

    private TLListLayout listView;
    private MPConfiguration configuration;
    private String lastId;
    private MPConfiguration.Components.YoutubeComponent component;
    private boolean commentable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.youtube_layout);

        configuration = getConfiguration();
        component = configuration.components.youtube;

        commentable = getResources().getBoolean(R.bool.comment_enabled);

        setTitle(component.title);
        setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);

        listView = (TLListLayout) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.hideEmptyView();

        new YoutubeFeedRequest(this, true).runAsyncDialog(this, TAG_RELOAD);

        // Records youtube as the last component opened in NavigationManager.
        NavigationManager.getInstance(getApplicationContext()).lastComponent = "youtube";
    }

    @Override
    public boolean onItemClick(View view, int position, long id, TLItem item) {
        // setData sets each item's tag to entry.videoURL, so the cast to String holds for every
        // item in this list.
        String videoURL = (String) item.getTag();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL));
        startActivity(intent);
        // Only the in-memory badge is cleared here; the stored flags were already removed when the
        // list was filled.
        item.badgeCount = 0;
        listView.notifyDataSetChanged();
        return true;
    }

    @Override
    public void setData(int requestCode, Object data) {
        BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
        if (requestCode == TAG_RELOAD) {
            listView.clear();

            YoutubeRecords records = (YoutubeRecords) data;

            // selectedId stays -1 when no entry matches tlItemId; tlItemId is cleared on the first
            // match, so only one entry can be selected and a later reload does not select it
            // again.
            int selectedId = -1;
            int index = 0;

            for (YoutubeRecords.Entry entry : records.entry) {
                YoutubeItem item = new YoutubeItem(this, "" + entry.id, entry.title, entry.imageURL, commentable, entry.comment_count);
                if(TextUtils.equals("" + entry.id, tlItemId)) {
                    tlItemId = null;
                    selectedId = index;
                }
                item.setTag(entry.videoURL);
                // Each entry gets a badge of 1 or 0 from BadgeManager, a marker rather than a
                // count.
                if (badgeManager.isComponentHasBadge("youtube", entry.id)) {
                    item.badgeCount = 1;
                } else {
                    item.badgeCount = 0;
                }
                listView.addItem(item);
                
                ++index;
            }

            // An empty feed leaves lastId at its previous value.
            if (records.entry.length > 0) {
                lastId = "" + records.entry[records.entry.length - 1].id;
            }

            listView.notifyDataSetChanged();
            listView.setSelection(selectedId, true);
            // The youtube ids are removed after the loop, so the badges appear on this first
            // display only.
            BadgeManager.getInstance(getApplicationContext()).removeComponentItemIds("youtube");
        }
    }

    @Override
    public void setException(int requestCode, Exception ex) {
        ex.printStackTrace();
        TLUtility.simpleAlert(YoutubeActivity.this, configuration.bundleDisplayName, R.string.request_failed);
    }
}
