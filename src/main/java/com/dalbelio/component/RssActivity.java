/*
 * Loads an RSS feed into a list and opens a detail screen for the tapped entry. onCreate starts
 * the feed request only when the configured feed URL is non-empty, and otherwise shows a toast.
 * When the request returns, setData turns each entry into a list item tagged with a Bundle holding
 * the title and a complete HTML page. A tap passes that Bundle to the navigator under the
 * "rss/item" route.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.adapter.item.RssItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.RssRecord;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.RssFeedRequest;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

public class RssActivity extends MPActivity implements Requestable, TLListLayout.OnItemClickListener {

	/**
	 * Request tag matched in setData to recognise the feed response.
	 */
	private static final int TAG_FEED = 0;
	
	private MPConfiguration configuration;
	private TLListLayout listView;
	private MPNavigator navigator;

	public static final String TAG = "MISTERPARK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setActionBarContentView(R.layout.rss_layout);
		
		configuration = getConfiguration();
		navigator = MPNavigator.getInstance();
		
		setTitle(configuration.components.rss.title);
		setBackgroundUrl(configuration.components.rss.backgroundUrl, configuration.components.rss.backgroundAlpha);	
		
		listView = (TLListLayout) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		// With no feed URL no request is made, so the list stays empty.
		if (TextUtils.isEmpty(configuration.components.rss.feedUrl)) {
			TLUtility.showToast(this, R.string.empty_rss);
		} else {
			new RssFeedRequest(this).runAsyncDialog(this, TAG_FEED);
		}		
	}
	
	/**
	 * Builds a standalone HTML page: the title, date and link are HTML-escaped, while the
	 * description is inserted as raw markup so its own HTML renders.
	 */
	private String getFullHtml(String title, String pubdate, String description, String link) {
		String encodedHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" /></head><body>";
		String header = "<h3>" + htmlText(title) + "</h3>";
		String subheader = "<h5 style=\"color:gray;\">" + htmlText(pubdate) + "</h5>";
		String divider = "<div style=\"height:1px;border-top:1px solid #eeeeee;\"></div><br />";
		// A null description becomes an empty body, not the text "null".
		String content = description == null ? "" : description;
		String footer = "<div><br /><a href=\"" + htmlText(link) + "\">続きを見る</a></div></body>";
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width in density-independent pixels minus 30 for the padding; a 1080 px wide screen at
		// density 3.0 gives 360 - 30 = 330.
		int displayWidth = (int) (metrics.widthPixels / metrics.density) - 30;
		
		// Caps every element, tables and images at that width so wide content fits the screen
		// without sideways scrolling.
		String style = "<style>* {max-width: " + displayWidth + "px;height :auto;clear: both;}table {width: " + displayWidth + "px;height :auto;overflow:hidden;}body {width: "+ displayWidth + "px;padding:10px;margin:0;border:0;}img {max-width: " + displayWidth + "px;height: auto;display: block;margin: auto;}</style>";
		encodedHtml = encodedHtml + header + subheader + divider + content + footer + style + "</html>";
		return encodedHtml;
	}

	private static String htmlText(String value) {
		// String.valueOf turns null into the text "null" before escaping, so htmlEncode always
		// gets a non-null string.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_FEED) {
			RssRecord feedRecords = (RssRecord) data;
			// The "title" and "content" keys in each Bundle are the same keys RssItemActivity
			// reads from its extras.
			for (RssRecord.Entry entry : feedRecords.entries) {
				RssItem rssItem = new RssItem(this, entry.imageUrl, entry.title, entry.description, entry.pubDate);
				Bundle bundle = new Bundle();
				bundle.putString("title", entry.title);
				bundle.putString("content", getFullHtml(entry.title, entry.pubDate, entry.description, entry.link));
				rssItem.setTag(bundle);
				listView.addItem(rssItem);
			}

		}
		// Called on every callback, whatever the tag.
		listView.notifyDataSetChanged();
	}

	@Override
	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// The tapped item's Bundle becomes the extras of the detail screen.
		navigator.startActivity(this, "rss/item", (Bundle) item.getTag());
		return true;
	}

}
