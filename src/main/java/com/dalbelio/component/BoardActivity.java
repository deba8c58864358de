/*
 * Shows a paged list of board posts for one category, with a footer button that appends the next
 * page, and opens a post on tap. onCreate resolves title and feed URLs from the intent or, for a
 * direct launch, from the configured category; reload then requests the first page by categoryId
 * under TAG_RELOAD. setData replaces rows for TAG_RELOAD or appends them for TAG_BOTTOM and keeps
 * lastId and lastPage for the next bottom request. The activity observes BadgeManager until
 * onDestroy and applies per-item badge deltas to the matching rows.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.adapter.item.BoardItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.BoardRecords;
import com.dalbelio.request.BoardBottomFeedRequest;
import com.dalbelio.request.BoardFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.LoaderActionBarItem;

import java.util.Observable;
import java.util.Observer;

public class BoardActivity extends MPActivity implements Requestable, View.OnClickListener,
	TLListLayout.OnItemClickListener, TLAsyncTaskInterface.ProgressListener, Observer{

	private String categoryId;
	private TLListLayout listView;
	private LoaderActionBarItem refreshItem;
	private static final int TAG_RELOAD = 0;
	private static final int TAG_BOTTOM = 1;
	private MoreButton moreButton;
	/**
	 * Id of the last loaded entry; stays null until a response reports hasMore, and while null
	 * loadBottom falls back to reload.
	 */
	private String lastId;
	/**
	 * Page number sent with each bottom request; starts at 1 and grows by one each time a response
	 * reports hasMore.
	 */
	private Integer lastPage;
	private MPConfiguration configuration;
	private MPConfiguration.Components.BoardComponent  component;
	private MPNavigator navigator;
	private boolean direct;
	private String feedUrl;	//full feed url
	private String bottomFeedUrl;
	private String title;
	
	private boolean comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.board_layout);
		configuration = getConfiguration();
		navigator = MPNavigator.getInstance();
		
		component = configuration.components.board;
		// Comment counts show only when both the configuration and the resource flag allow them;
		// the result is passed to every BoardItem.
		this.comment = configuration.components.board.comment && this.getResources().getBoolean(R.bool.comment_enabled);
		
        Intent intent = getIntent();
        
        //category
		feedUrl = intent.getStringExtra("feedUrl");
		bottomFeedUrl = intent.getStringExtra("bottomFeedUrl");
        categoryId = intent.getStringExtra("categoryId");
        direct = intent.getBooleanExtra("direct", false);
        title = intent.getStringExtra("title");
        
        // A direct launch replaces title and both feed URLs with the configured category whose
        // numeric id equals categoryId; with no match the intent values stay.
        if(direct){
			// get categoryId
			int catId = Integer.parseInt(categoryId);
			for(MPConfiguration.Components.BoardComponent.Category category: configuration.components.board.category){
				if(category.categoryId == catId){
					Log.i("MPLOG", "got category: " + categoryId);
					title = category.title;
					feedUrl = category.feedUrl;
					bottomFeedUrl = category.bottomFeedUrl;
					break;
				}
			}
			
		}
		
		setTitle(title);
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
		listView = (TLListLayout) findViewById(R.id.listview);
	    listView.setOnItemClickListener(this);
	    moreButton = new MoreButton(this);
	    moreButton.setOnClickListener(this);
	    // As a footer the button always follows the last row, however many pages are appended.
	    listView.addFooterView(moreButton);	
	    // Set before reload so a first page with hasMore moves it to 2.
	    lastPage = 1;
	    reload();
	    
	    BadgeManager.getInstance(getApplicationContext()).addObserver(this);
	}

	@Override
	public void onClick(View view) {
		if(view == moreButton){
			loadBottom();
		}
	}
	
	private void reload(){
		// Without a categoryId no request is sent and the list stays empty.
		if(TextUtils.isEmpty(categoryId)) return;
		
		BoardFeedRequest boardFeedRequest = new BoardFeedRequest(this, categoryId, true);
		boardFeedRequest.setProgressListener(this);
		boardFeedRequest.runAsyncDialog(this, TAG_RELOAD);
	}
	
	private void loadBottom(){
		
		// Until some page has reported more entries, the button reloads from the start instead of
		// requesting a continuation.
		if(lastId == null){
			reload();
		}else{
			new BoardBottomFeedRequest(this, bottomFeedUrl, lastId, lastPage, categoryId, true)
				.runAsyncDialog(this, TAG_BOTTOM);
		}
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// Rows keep their bundle under R.id.bundle, which setData also uses when opening a target
		// post.
		Bundle bundle = (Bundle) item.getTag(R.id.bundle);
		navigator.startActivity(BoardActivity.this, "board/item", bundle);
		return true;
	}

	@Override
	public void setData(int tag, Object object) {
		BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		// Stays -1 unless a reload response contains tlItemId; bottom pages never set it.
		int itemIndex = -1; 
		if(tag == TAG_RELOAD){
			// Only a reload clears the list; a bottom page goes after the existing rows.
			listView.clear();
		}
		if(tag == TAG_RELOAD || tag == TAG_BOTTOM){
			BoardRecords records = (BoardRecords) object;
			BoardRecords.Entry[] list = records.entry;
			
			int pos = 0;
			
			for(BoardRecords.Entry entry: list){
				
				String pubDate = TLDateMapper.map(this, entry.pub_date, TLDateMapper.OutputType.UPDATE);
				
				BoardItem item = new BoardItem(this, "" + entry.id, entry.imageURL, entry.title, entry.content, pubDate, comment, entry.comment_count);
				
				// pos counts this response's entries only, which equals the list position because
				// a reload starts from an empty list.
				if(tag == TAG_RELOAD && TextUtils.equals("" + entry.id, tlItemId)){
					itemIndex = pos;
				}
				
				// Each row shows badge 1 or 0, depending on whether BadgeManager still marks this
				// entry id.
				if(badgeManager.isComponentHasBadge("board", entry.id)){
					item.badgeCount = 1;
				}
				else{
					item.badgeCount = 0;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("category", categoryId);
				bundle.putString("id", "" + entry.id);
				bundle.putString("content", entry.content);
				bundle.putString("title", entry.title);
				bundle.putString("pub_date", pubDate);
				
				if(entry.comment_count != null){
					bundle.putInt("comment_count", entry.comment_count);
				}
				
				item.setTag(R.id.bundle, bundle);
				Log.i("MP_TEST", "set item id: " + entry.id + ", " + item.id);
				listView.addItem(item);
				pos++;
			}
			
			// Example: a first page with hasMore moves lastPage from 1 to 2 and stores its last
			// entry's id; without hasMore the button hides and both keep their values.
			if(records.hasMore){
				lastPage++;
				moreButton.setVisibility(View.VISIBLE);
				lastId = "" + records.entry[records.entry.length - 1].id;
			}else{
				moreButton.setVisibility(View.GONE);
			}
			
		}
		
		// Runs for every tag, and the pending tlItemId and tlMoveToItem are cleared after any
		// response, so a target is opened at most once.
		listView.notifyDataSetChanged();
		listView.setSelection(itemIndex);
		
		if(itemIndex >= 0){
			// Opens the matched post with the same route and bundle a tap would use.
			if(tlMoveToItem){
				TLItem item = listView.getItem(itemIndex);
				navigator.startActivity(BoardActivity.this, "board/item", (Bundle) item.getTag(R.id.bundle));
			}
		}
		tlItemId = null;
		tlMoveToItem = false;
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	@Override
	public void onStartBackground(int tag) {}
	
	@Override
	public void onEndBackground(int tag) {}

	@Override
	public void onPreExecute(int tag) {}

	@Override
	public void onPostExecute(int tag) {}
	
	@Override
	protected void onDestroy() {
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) data;
		
		// Only item events change badges here; a delta of -1 turns a row's badge of 1 into 0, and
		// an id not in the list just redraws.
		if(event.type == "type_item"){
			TLItem item = listView.getListView().getItemById(event.itemId);
			
			if(item != null){
				item.badgeCount += event.badgeDelta;
			}
			listView.notifyDataSetChanged();
		}
		
	}
}
