/*
 * Shows one album category as a grid of square thumbnails, COLUMN per list row, and opens the
 * tapped photo in the item screen. onCreate picks the feed URL and title from the launching
 * intent, falling back to the first configured category and the component title; for a direct
 * launch it looks both up by numeric categoryId. It then starts an AlbumFeedRequest tagged
 * TAG_ALBUM_FEED, whose response arrives in setData (build rows) or setException (show an alert).
 * Each thumbnail carries a Bundle with the whole record set and its position, which onClick hands
 * to the navigator under the "album/item" route.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.adapter.item.AlbumListItem;
import com.dalbelio.adapter.item.AlbumListItem.Item;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.AlbumRecords;
import com.dalbelio.record.AlbumRecords.Entry;
import com.dalbelio.request.AlbumFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends MPActivity implements Requestable, AlbumListItem.OnClickListener{
	
	/**
	 * Thumbnails per row; setData starts a new row once the pending list already holds this many.
	 */
	private static final int COLUMN = 3;
	private static final int PADDING = 10;
	/**
	 * PADDING goes whole to each row item, while the list layout gets halfPadding (5) on every
	 * side in onCreate.
	 */
	private int halfPadding = PADDING/2;
	private TLListLayout listView;
	private String feedUrl;
	private String title;
	private MPConfiguration.Components.AlbumComponent component;
	/**
	 * setData acts only on responses with this tag.
	 */
	private static final int TAG_ALBUM_FEED = 0;
	
	private String categoryId;
	private String lastId;
	private boolean direct;
	private boolean comment;
	
	private MPConfiguration configuration;
	private MPNavigator navigator;
	private Intent paramIntent;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setActionBarContentView(R.layout.album_layout);
        
        configuration = getConfiguration();
        navigator = MPNavigator.getInstance();
        component = configuration.components.album;
		paramIntent = getIntent();
		feedUrl = paramIntent.getStringExtra("feedUrl");
		// A feedUrl from the intent wins; otherwise the first configured category's feed is used.
		// With no categories and no intent URL, feedUrl stays null and no request is sent below.
		if(component.category.length > 0){
			feedUrl = (feedUrl == null) ? component.category[0].feedUrl : feedUrl;
		}
		title = paramIntent.getStringExtra("title");
		title = (title == null) ? component.title : title;
		
		categoryId = paramIntent.getStringExtra("categoryId");
		direct = paramIntent.getBooleanExtra("direct", false); 
		// A direct launch overrides title and feed with the configured category whose numeric id
		// equals categoryId; with no match the intent or default values stay.
		if(direct){
			// get categoryId
			int catId = Integer.parseInt(categoryId);
			for(MPConfiguration.Components.AlbumComponent.Category category: configuration.components.album.category){
				if(category.categoryId == catId){
					Log.i("MPLOG", "got category: " + categoryId);
					title = category.title;
					feedUrl = category.feedUrl;
					break;
				}
			}
			
			
		}
		
		setTitle(title);
        setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
        listView = (TLListLayout) findViewById(R.id.listview);
	    listView.getListView().setDividerHeight(0);
	    listView.setPadding(halfPadding, halfPadding, halfPadding, halfPadding);
        if(feedUrl != null){
        	// This activity is passed as the Requestable, and the tag is the one setData checks.
        	new AlbumFeedRequest(this, feedUrl, true).runAsyncDialog(this, TAG_ALBUM_FEED);
        } 
	}
	
	@Override
	protected void onResume() {
		// Redraws the existing rows each time the activity returns to the foreground; the feed is
		// not fetched again.
		listView.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * A full row is added only when the next entry arrives, so the loop never adds an empty row
	 * and the last row is added after it. Example: 7 entries give rows of 3, 3 and 1; the fifth
	 * entry (total 4) lands at column 1 of row 1.
	 */
	public void setData(int tag, Object object) {
		if(tag == TAG_ALBUM_FEED){
			List<Integer> idList = new ArrayList<Integer>();
			AlbumRecords records = (AlbumRecords) object;
			List<Item> rowItemList = new ArrayList<Item>();
			// Both stay -1 unless an entry id matches tlItemId, which keeps the jump below from
			// firing.
			int itemIndex  = -1;
			int rowIndex = -1; 
			int rowCount = 0;
			int total = 0;
			for(Entry entry: records.entry){
				if(rowItemList.size() >= COLUMN){
					
					AlbumListItem itemRow = new AlbumListItem(AlbumActivity.this, PADDING, COLUMN, rowItemList);
					itemRow.categoryId = categoryId;
					rowItemList = new ArrayList<Item>();
					itemRow.setOnClickListener(this);
					rowCount++;					
					listView.addItem(itemRow);
					
				}
				
				Item item = new Item("" + entry.id, entry.squareURL);
				rowItemList.add(item);
				idList.add(entry.id);
				// Remembers where the entry matching tlItemId lands: its column inside the row and
				// the row number counted by rowCount.
				if(TextUtils.equals(tlItemId, "" + entry.id)){
					itemIndex = rowItemList.size() - 1;
					rowIndex = rowCount;
				}
				
				// Every thumbnail's bundle shares the same records object plus its own flat
				// position, so the item screen can page through the whole album starting at this
				// photo.
				Bundle bundle = new Bundle();
				bundle.putSerializable("records", records);
				bundle.putInt("index", total);
				bundle.putString("category", categoryId);
				if(entry.comment_count != null){
					bundle.putInt("comment_count", entry.comment_count);
				}
				item.setTag(bundle);
				total++;
			}
			
			// Adds the leftover 1 to COLUMN entries; an empty feed adds no row.
			if(rowItemList.size() > 0){
				AlbumListItem itemRow = new AlbumListItem(AlbumActivity.this, PADDING, COLUMN, rowItemList);				
				itemRow.setOnClickListener(this);
				listView.addItem(itemRow);
			}
			
			if(records.entry.length > 0){
				lastId = "" + records.entry[records.entry.length - 1].id;
			}
			
			listView.notifyDataSetChanged();
			// With a matched target and the jump flag set, scrolls to its row and opens it as if
			// tapped; the null view is passed because onClick reads only the item's tag.
			if(itemIndex >= 0 && rowIndex >= 0 && tlMoveToItem){
				
				AlbumListItem itemRow = (AlbumListItem) listView.getListView().getItem(rowIndex);
				listView.setSelection(rowIndex);
				onClick(itemRow.getItem(itemIndex), null);
			}
			
			// The pending target is cleared after every feed response, so it is used at most once.
			tlMoveToItem = false;
			tlItemId = null;
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public void onClick(Item item, View view) {
		
		// The records, index and category in this bundle are the extras the item screen reads from
		// its intent.
		Bundle bundle = (Bundle) item.getTag();
		navigator.startActivity(AlbumActivity.this, "album/item", bundle);
		
	}
	
}
