/*
 * Lists the products of one catalog category with paging. onCreate takes the title, feed URLs and
 * category id from the intent, or, when the "direct" extra is set, from the configured category
 * whose id matches; reload then fetches the first page with a DPCatalogRequest. setData handles
 * both the first page (TAG_RELOAD, which clears the list) and later pages (TAG_BOTTOM) fetched
 * through the More footer with CatalogBottomFeedRequest, keeping lastId and lastPage between
 * calls. Rows open CatalogItemWebActivity with the entry's details, and BadgeManager item events
 * adjust row badges while the activity is alive.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.CatalogElementItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.request.CatalogBottomFeedRequest;
import com.dalbelio.request.DPCatalogRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

import java.util.Observable;
import java.util.Observer;

public class CatalogActivity extends MPActivity implements Requestable, View.OnClickListener, TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer {
	/**
	 * These tags let setData tell the first-page load apart from bottom loads.
	 */
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;
	private String title;
	private String feedUrl;
	private String bottomFeedUrl;
	private String categoryId;
	/**
	 * Id of the last entry on the latest page that reported hasMore; sent together with lastPage
	 * in the next bottom request.
	 */
	private String lastId;
	private Integer lastPage;
	private MPConfiguration.Components.CatalogComponent.Category category;
	private MPConfiguration configuration;
	private boolean direct;

	private TLListLayout listView;
	private MoreButton moreButton;
	private LoaderActionBarItem refreshItem;
	private Intent launchIntent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Here is our layout
		setActionBarContentView(R.layout.dp_catalog_layout);
		configuration = getConfiguration();
		launchIntent = getIntent();
		title = launchIntent.getStringExtra("title");
		feedUrl = launchIntent.getStringExtra("feedUrl");
		bottomFeedUrl = launchIntent.getStringExtra("bottomFeedUrl");
		categoryId = launchIntent.getStringExtra("categoryId");
		direct = launchIntent.getBooleanExtra("direct", false);
		// Direct launches keep the intent values unless a configured category's id equals
		// categoryId, which must be numeric here.
		if(direct) {
			int id = Integer.parseInt(categoryId);
			for(MPConfiguration.Components.CatalogComponent.Category c: configuration.components.catalog.category) {
				if(c.categoryId == id) {
					Log.i("MPLOG", "got category: " + categoryId);
					title = c.title;
					feedUrl = c.feedUrl;
					bottomFeedUrl = c.bottomFeedUrl;
					break;
				}
			}
		}
		setTitle(title);
		setBackgroundUrl(configuration.components.catalog.backgroundUrl, configuration.components.catalog.backgroundAlpha);

		listView = (TLListLayout) findViewById(R.id.listview);

		moreButton = new MoreButton(this);
		moreButton.setOnClickListener(this);
		// The footer is added once; setData toggles its visibility after each page.
		listView.addFooterView(moreButton);

		listView.setOnItemClickListener(this);

		// Paging restarts at page 1 before the first load; the refresh action does the same.
		lastPage = 1;
		reload();
		
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		manager.addObserver(this);
	}

	@Override
	protected void onDestroy() {
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		manager.deleteObserver(this);
		super.onDestroy();
	}

	private void reload(){
		// Without a category id no request is made and the list stays empty.
		if(categoryId != null) {
			DPCatalogRequest request;
			request = new DPCatalogRequest(this, feedUrl, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		}
	}

	private void loadBottom(){
		// Until some page has reported more entries there is no anchor for a bottom request, so
		// the first page is loaded instead.
		if(lastId == null)
			reload();
		else {
			CatalogBottomFeedRequest request = new CatalogBottomFeedRequest(this, bottomFeedUrl, lastId, lastPage, categoryId, true);
			request.setProgressListener(this);
			request.runAsyncDialog(this, TAG_BOTTOM);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		// Stays -1 unless a reloaded entry matches tlItemId; it drives the selection and the
		// optional auto-open after the loop.
		int position = -1;
		switch(tag){
		case TAG_RELOAD:
			listView.clear();
			// reload falls through to append the entries like a bottom load
		case TAG_BOTTOM:
			DPCatalogRecords records = (DPCatalogRecords)data;
			int i = 0;
			for(DPCatalogRecords.Entry entry: records.entry){
				CatalogElementItem dpItem = new CatalogElementItem(this, entry.id + "", entry.title, entry.simple_description, 
						entry.getPriceString(this), entry.squareURL);

				if(tag == TAG_RELOAD) {
					// A match is looked for only on a reload, so i is the entry's index in the
					// freshly cleared list.
					if(TextUtils.equals(entry.id +"", tlItemId)) {
						position = i;
					}
				}

				// Extras read by CatalogItemWebActivity, which opens from a row click or from the
				// auto-open below.
				Bundle bundle = new Bundle();
				bundle.putString("description", entry.description);
				bundle.putString("imageUrl", entry.imageURL);
				bundle.putString("title", entry.title);
				bundle.putString("price", entry.getPriceString(this));
				bundle.putString("id", entry.id + "");
				bundle.putString("sku", entry.sku);
				bundle.putString("url", entry.mobileWebURL);
				bundle.putString("categoryId", categoryId);
				bundle.putBoolean("zoom_enable", true);
				bundle.putBoolean("disable_webview_client", true);

				dpItem.setTag(bundle);
				dpItem.id = entry.id + "";
				
				// Catalog rows show 1 or 0: the badge marks whether the item is badged, not how
				// many updates it has.
				if(manager.isComponentHasBadge("catalog", entry.id)) {
					dpItem.badgeCount = 1;
				} else {
					dpItem.badgeCount = 0;
				}
				
				listView.addItem(dpItem);

				i++;
			}
			// lastPage goes up once per page that has more results: after the first page reports
			// hasMore it is 2, the page number the next bottom load sends.
			if(records.hasMore){
				lastPage++;
				moreButton.setVisibility(View.VISIBLE);
				lastId = records.entry[records.entry.length -1].id + "";
			}else{
				moreButton.setVisibility(View.GONE);
			}
			break;
		}
		listView.notifyDataSetChanged();
		listView.setSelection(position);
		// When the reload contains the item named by tlItemId and tlMoveToItem is set, its detail
		// screen opens at once.
		if(position >= 0 && tlMoveToItem) {
			Intent i = new Intent(CatalogActivity.this, CatalogItemWebActivity.class);
			TLItem item = listView.getItem(position);
			Bundle bundle = (Bundle)item.getTag();
			i.putExtras(bundle);
			startActivity(i);
		}

		// Both are reset after every result, so the jump happens at most once per request.
		tlItemId = null;
		tlMoveToItem = false;
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		if(item instanceof CatalogElementItem){
			Intent i = new Intent(CatalogActivity.this, CatalogItemWebActivity.class);
			Bundle bundle = (Bundle)item.getTag();
			i.putExtras(bundle);
			startActivity(i);
		}
		return true;
	}

	/**
	 * Refresh restarts paging at page 1 before reloading, as onCreate does.
	 */
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.action_bar_refresh:
			lastPage = 1;
			reload();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		if(view == moreButton)loadBottom();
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
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent)data;
		// Only item-level events apply here; the delta is added to the row whose id equals the
		// event's item id, so -1 turns a badge of 1 into 0.
		if(event.type == "type_item"){
			Log.i("MP_TEST", "update dp catalog item");
			TLItem item = listView.getListView().getItemById(event.itemId);
			if(item != null){
				item.badgeCount += event.badgeDelta;
			}
			listView.notifyDataSetChanged();
		}
	}
}
