/*
 * Lists link entries fetched by LinkRequest, each row titled with the entry and tagged with its
 * URL, and opens a tapped row in WebViewActivity. A row shows a badge of 1 when BadgeManager has
 * its id. Once the response is handled, every "link" item id is cleared, so badges appear only on
 * the load that first sees them. The row whose id equals tlItemId is selected, and tlItemId is
 * then reset. The activity observes BadgeManager from onCreate until onDestroy and records "link"
 * as NavigationManager's last component.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.WebViewActivity;
import com.dalbelio.adapter.item.LinkItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.LinkRecords;
import com.dalbelio.request.LinkRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

public class LinkActivity extends MPActivity implements Requestable,
		TLListLayout.OnItemClickListener,
		Observer {
	private static final int TAG_LINK = 0;

	private MPConfiguration configuration;
	private TLListLayout listView;
	private String lastId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.link_layout);

		configuration = getConfiguration();

		setTitle(configuration.components.link.title);

		listView = (TLListLayout) findViewById(R.id.listview);

		setBackgroundUrl(configuration.components.link.backgroundUrl,
				configuration.components.link.backgroundAlpha);
		listView.setOnItemClickListener(this);

		new LinkRequest(this, true).runAsyncDialog(this, TAG_LINK);

		BadgeManager instance = BadgeManager
				.getInstance(getApplicationContext());
		instance.addObserver(this);

		NavigationManager.getInstance(getApplicationContext()).lastComponent = "link";
	}

	@Override
	protected void onDestroy() {
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void setData(int requestTag, Object data) {
		BadgeManager bm = BadgeManager.getInstance(getApplicationContext());

		if (requestTag == TAG_LINK) {
			// Stays -1 when no entry's id matches tlItemId.
			int position = -1;
			listView.clear();
			LinkRecords links = (LinkRecords) data;
			LinkRecords.Entry[] entry = links.entry;
			int count = 0;
			for (LinkRecords.Entry e : entry) {
				String host = "";
				try {
					URL url = new URL(e.url);
					host = url.getHost();
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
				LinkItem item = new LinkItem(this, e.title, null);
				item.id = e.id + "";

				// Ids are compared as strings, so tlItemId must hold the same decimal form that
				// e.id + "" produces.
				if (TextUtils.equals(e.id + "", tlItemId)) {
					position = count;
				}

				// A row's badge count is either 1 or 0, never a running total.
				if (bm.isComponentHasBadge("link", e.id)) {
					item.badgeCount = 1;
				} else {
					item.badgeCount = 0;
				}
				item.setTag(e.url);
				listView.addItem(item);
				count++;
			}

			if (links.entry.length > 0) {
				lastId = links.entry[links.entry.length - 1].id + "";
			}

			listView.notifyDataSetChanged();
			listView.setSelection(position, true);
			// Resetting tlItemId means the selection target applies to this load only.
			tlItemId = null;
		}
		// This runs after any response, whatever its tag, and clears all "link" badge ids once the
		// rows have read them.
		BadgeManager.getInstance(getApplicationContext()).removeComponentItemIds("link");
	}

	@Override
	public void setException(int requestTag, Exception exception) {
		TLUtility.simpleAlert(this, null, R.string.request_failed);
		exception.printStackTrace();
	}

	@Override
	public boolean onItemClick(View parent, int index, long id, TLItem item) {
		LinkItem linkItem = (LinkItem) item;
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", linkItem.title);
		bundle.putString("url", (String) linkItem.getTag());
		intent.putExtras(bundle);
		// The tapped row's badge is cleared locally and redrawn before the web page opens.
		item.badgeCount = 0;
		listView.notifyDataSetChanged();
		startActivity(intent);
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
	}

}
