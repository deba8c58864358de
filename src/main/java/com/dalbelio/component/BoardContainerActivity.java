/*
 * Shows the board component's categories as a list. onCreate reads the title, background and
 * category feed URL from the app configuration, then reload runs a CategoryFeedRequest whose
 * result comes back through setData under TAG_LOAD. Each category becomes a row with its badge
 * count from BadgeManager and a Bundle that onItemClick hands to the navigator under "board_item".
 * The activity observes BadgeManager from onCreate until onDestroy, and update adds category badge
 * deltas to the row whose id matches.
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
import com.dalbelio.record.CategoryRecord;
import com.dalbelio.request.CategoryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.util.Observable;
import java.util.Observer;

public class BoardContainerActivity extends MPActivity implements Requestable, TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer {
	/**
	 * Request tag passed to runAsyncDialog and matched again in setData; it is the only tag this
	 * screen uses.
	 */
	private static final int TAG_LOAD = 0;


	private TLListLayout listView;
	private String categoryFeedURL;

	private MPNavigator navigator;

	private MPConfiguration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarContentView(R.layout.board_container_layout);
		
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		// Paired with deleteObserver in onDestroy, so each created activity is registered once and
		// removed when it is destroyed.
		manager.addObserver(this);

		configuration = getConfiguration();
		navigator = MPNavigator.getInstance();
		setTitle(configuration.components.board.title);

		setBackgroundUrl(configuration.components.board.backgroundUrl, configuration.components.board.backgroundAlpha);

		categoryFeedURL = configuration.components.board.categoryFeedURL;

		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The empty view stays hidden while loading; setData shows it only when the loaded feed
		// yields no categories.
		listView.hideEmptyView();
		
		reload();
	}

	private void reload(){
		CategoryFeedRequest request = new CategoryFeedRequest(this, categoryFeedURL);
		request.setProgressListener(this);
		request.runAsyncDialog(this, TAG_LOAD);
	}

	@Override
	public void setData(int tag, Object data) {
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		switch(tag){
		case TAG_LOAD:
			// Clearing first makes each load replace the rows rather than append to them.
			listView.clear();
			CategoryRecord[] categoryRecords = (CategoryRecord[])data;
			for(CategoryRecord record: categoryRecords){
				CategoryItem item = new CategoryItem(this, record.title, record.modified, record.imageURL, record.feedURL,
						configuration.components.board.backgroundAlpha);
				int badgeCount = manager.getCategoryBadgeCount("board", record.category_id);
				
				// These extras become the launch data of the screen opened under "board_item" when
				// the row is clicked, so the keys must match what that screen reads.
				Bundle bundle = new Bundle();
				bundle.putString("feedUrl", record.feedURL);
				bundle.putString("bottomFeedUrl", record.bottomFeedURL);
				bundle.putString("title", record.title);
				bundle.putString("categoryId", record.category_id);
				
				// The row id is the category id so that update can find this row with getItemById
				// when a badge event names that category.
				item.id = record.category_id;
				item.badgeCount = badgeCount;
				item.setTag(bundle);
				listView.addItem(item);
			}

			if(listView.getListView().getAdapter().getCount() == 0){
				listView.showEmptyView();
			}

			listView.notifyDataSetChanged();
			break;

		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		navigator.startActivity(this, "board_item", (Bundle) item.getTag());
		return true;
	}

	@Override
	public void onStartBackground(int tag) {
	}

	@Override
	public void onEndBackground(int tag) {
	}

	@Override
	public void onPreExecute(int tag) {
	}

	@Override
	public void onPostExecute(int tag) {
	}
	
	@Override
	protected void onDestroy() {
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		manager.deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent)data;
		// Only category-level events apply here, and the delta is added: an event with badgeDelta
		// -1 turns a count of 3 into 2. The list is refreshed even when no row matches.
		if(event.type == "type_category"){
			TLItem item = this.listView.getListView().getItemById(event.itemId);
			if(item != null){
				item.badgeCount += event.badgeDelta;
			}
			listView.notifyDataSetChanged();
		}
	}
}
