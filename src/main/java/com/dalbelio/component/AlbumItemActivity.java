/*
 * Shows album photos full screen in a swipeable pager and clears each photo's badge as it is
 * viewed. Normally the record set, starting index and category come from the intent bundle built
 * by the album grid. For a direct launch the records start fresh, the category's feed URL is
 * looked up in configuration, and setData later fills mRecords and moves to the entry whose id
 * equals itemId. The inner AlbumViewPagerAdapter reads mRecords on every call, so replacing that
 * field and calling notifyDataSetChanged refreshes the pages. updateBadge removes an item's badge
 * and lowers its category count by one.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.AlbumRecords;
import com.dalbelio.request.AlbumFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.AlbumViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

public class AlbumItemActivity extends Activity implements Requestable {
    private MPConfiguration configuration;

    /**
     * Read by both the activity and the inner adapter; replaced wholesale in setData.
     */
    private AlbumRecords mRecords;
    private AlbumViewPagerAdapter mAdapter;

    private AlbumViewPager viewPager;

    private String category;
    private boolean direct;
    private String feedUrl;
    private String itemId;
    // for badge

    private BadgeManager mBadgeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_item_layout);
        configuration = ((MPApplication)getApplication()).getConfiguration();
        mBadgeManager = BadgeManager.getInstance(getApplicationContext());

        View rootView = findViewById(android.R.id.content);

        // Set up ViewPager and backing adapter
        viewPager = (AlbumViewPager) findViewById(R.id.pager);

        int index = getIntent().getIntExtra("index", 0);
        category = getIntent().getStringExtra("category");
        mRecords = (AlbumRecords) getIntent().getSerializableExtra("records");

        direct = getIntent().getBooleanExtra("direct", false);
        itemId = getIntent().getStringExtra("itemId");
        if(direct){
            // The intent's records are replaced by a fresh AlbumRecords until setData delivers the
            // fetched feed.
            mRecords = new AlbumRecords();
            // find feed url.
            int categoryId = Integer.parseInt(category);
            for(MPConfiguration.Components.AlbumComponent.Category c : configuration.components.album.category) {
                if(c.categoryId == categoryId) {
                    feedUrl = c.feedUrl;
                    break;
                }
            }
            if(feedUrl != null){
                new AlbumFeedRequest(this, feedUrl, true).runAsyncDialog(this, 0);
            }

            Log.i("MPLOG", "album direct, itemId: " + itemId);
        }

        // Set the background color from the theme
        rootView.setBackgroundColor(Theme.mainBackground);

        mAdapter = new AlbumViewPagerAdapter(this);
        viewPager.setAdapter(mAdapter);
        // Called right after setAdapter so the intent's index selects the first page; a direct
        // launch has no index and starts at 0.
        viewPager.setCurrentItem(index);
        // onPageScrolled fires repeatedly while swiping, but updateBadge acts only while the item
        // still has a badge, so repeat calls change nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AlbumRecords.Entry entry = mAdapter.getEntryAtIndex(position);
                updateBadge(entry.id);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The starting page gets no scroll event, so its badge is cleared here; the null check
        // covers a record set without an entries array.
        AlbumRecords.Entry entry = mAdapter.getEntryAtIndex(index);
        if(entry != null){
            updateBadge(entry.id);
        }
    }

    /**
     * Acts only if the item still has a badge: removes it, then subtracts one from the category's
     * count. Since badgeCount never exceeds 1, each viewed photo lowers its category by exactly 1.
     */
    private void updateBadge(Integer componentId){
        int badgeCount = 0;
        if(mBadgeManager.isComponentHasBadge("album", componentId)){
            mBadgeManager.removeComponentItemId("album", componentId);
            ++badgeCount;
            mBadgeManager.addCountToCategory("album", category, -badgeCount);
        }
    }

    public class AlbumViewPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;

        public AlbumViewPagerAdapter(Context mContext) {
            super();
            this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns null without an entries array; otherwise indexes it directly, so callers must
         * pass a position below getCount.
         */
        public AlbumRecords.Entry getEntryAtIndex(int index){
            if(mRecords.entry == null){
                return null;
            }
            return mRecords.entry[index];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.view_album_pager_item, container, false);

            PhotoView imageView = (PhotoView) itemView.findViewById(R.id.photo_view);
            TextView textView = (TextView) itemView.findViewById(R.id.album_description);

            AlbumRecords.Entry item = mRecords.entry[position];
            textView.setText(item.description);
            // Picasso loads the image asynchronously into the PhotoView, which supports pinch
            // zoom; configuration.getFullURL turns the entry's image path into the full URL.
            Picasso.get().load(configuration.getFullURL(item.imageURL)).into(imageView);
            container.addView(itemView);
            // The returned page view is also its key object: isViewFromObject compares by identity
            // and destroyItem removes this same view.
            itemView.setTag(item.id);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the inflated page view, whose root the cast expects to be a
            // RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            if(mRecords.entry == null){
                return 0;
            }
            return mRecords.entry.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
    @Override
    public void setData(int tag, Object object) {
        mRecords = (AlbumRecords) object;

        // Finds itemId's position in the new records. Example: ids 10, 20, 30 with itemId "20"
        // stop at index 1; with no match index ends equal to the entry count.
        int itemIdInt = Integer.parseInt(itemId);
        int index = 0;
        for(AlbumRecords.Entry entry: mRecords.entry){
            if(entry.id == itemIdInt){
                break;
            }
            index++;
        }

        // The adapter reads mRecords directly, so notifying lets it see the fetched entries before
        // the pager jumps.
        mAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);

    }

    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();
        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }
}
