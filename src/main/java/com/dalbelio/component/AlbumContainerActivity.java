/*
 * Lists the album categories from the configured category feed and opens the chosen category on
 * tap. onCreate calls reload, which starts a CategoryFeedRequest tagged TAG_LOAD with this
 * activity as progress listener; setData rebuilds the list from the returned CategoryRecord array
 * and attaches per-category badge counts. The activity observes BadgeManager from onCreate until
 * onDestroy, and update applies category badge deltas to the matching row. Each row's Bundle holds
 * the feed URLs, title and categoryId passed on under the "album_item" route.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.View;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.adapter.item.CategoryItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.CategoryRecord;
import com.dalbelio.request.CategoryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.util.Observable;
import java.util.Observer;

public class AlbumContainerActivity extends MPActivity implements Requestable, 
		TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer{
	
	private TLListLayout listView;
	
	private MPConfiguration configuration;
	private static final int TAG_LOAD = 0;
	private String categoryFeedURL;
	
	private MPNavigator navigator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.album_container_layout);
		
		configuration = getConfiguration();
		navigator = MPNavigator.getInstance();
		
		setTitle(configuration.components.album.title);
		setBackgroundUrl(configuration.components.album.backgroundUrl, configuration.components.album.backgroundAlpha);
		categoryFeedURL = configuration.components.album.categoryFeedURL;
		
		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The empty view stays hidden until a response in setData leaves the list with no rows.
		listView.hideEmptyView();
		
		reload();
		
		// Registered here and removed in onDestroy, so update receives BadgeManager events only
		// while the activity exists.
		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
		NavigationManager.getInstance(getApplicationContext()).lastComponent = "album";
	}
	
	@Override
	protected void onDestroy() {
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
	}
	
	private void reload(){
		CategoryFeedRequest categoryFeedRequest = new CategoryFeedRequest(this, categoryFeedURL);
		categoryFeedRequest.setProgressListener(this);
		categoryFeedRequest.runAsyncDialog(this, TAG_LOAD);
	}

	@Override
	public void setData(int tag, Object object) {
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		if(tag == TAG_LOAD){
			// Clearing first makes a repeated load replace the rows instead of appending to them.
			listView.clear();
			CategoryRecord[] records = (CategoryRecord[]) object;
			for(CategoryRecord record: records){
				CategoryItem item = new CategoryItem(this, record.title, record.modified, configuration.getFullURL(record.imageURL), record.feedURL, configuration.components.album.backgroundAlpha);
				Bundle bundle = new Bundle();
				bundle.putString("feedUrl", record.feedURL);
				bundle.putString("bottomFeedUrl", record.bottomFeedURL);
				bundle.putString("title", record.title);
				bundle.putString("categoryId", record.category_id);
				
				// The count is looked up under component "album" and the category id as text;
				// item.id is set so update can find this row with getItemById.
				item.badgeCount = manager.getCategoryBadgeCount("album", ("" + record.category_id));
				item.id = record.category_id;
				
				item.setTag(bundle);
				
				listView.addItem(item);
			}
			
			// Checks the adapter rather than the records, so the empty view reflects the rows
			// actually shown.
			if(listView.getListView().getAdapter().getCount() == 0){
				listView.showEmptyView();
			}
			 
			listView.notifyDataSetChanged();
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	/**
	 * Required by ProgressListener and registered in reload, but no request stage changes this
	 * screen.
	 */
	@Override
	public void onStartBackground(int tag) {}

	@Override
	public void onEndBackground(int tag) {}

	@Override
	public void onPreExecute(int tag) {}

	@Override
	public void onPostExecute(int tag) {}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		Bundle bundle = (Bundle) item.getTag();
		navigator.startActivity(AlbumContainerActivity.this, "album_item", bundle);
		return true;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) data;
		
		// Only category events matter here; a delta for a category not in the list just redraws.
		// Example: a delta of -1 on a row showing 3 leaves 2.
		if(event.type == "type_category"){
			
			TLItem item = listView.getListView().getItemById(event.itemId);
			
			if(item != null){
				
				item.badgeCount += event.badgeDelta;
				
			}
			listView.notifyDataSetChanged();
			
		}
		
	}
	
}
