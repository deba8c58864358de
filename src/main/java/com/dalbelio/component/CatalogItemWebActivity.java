/*
 * Shows one catalog entry in a WebView. The page comes either from a URL passed in the launching
 * intent or, when the "direct" extra is set, from an asynchronous CatalogItemRequest whose result
 * is loaded in setData. Once the entry's id is known, updateBadge clears that entry's badge
 * through the shared BadgeManager. Cookie syncing runs only between onResume and onPause. The back
 * key walks the WebView history before it leaves the screen.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.request.CatalogItemRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.web.WebChromeClient;

public class CatalogItemWebActivity extends MPActivity implements Requestable {
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
			Gravity.BOTTOM);

	private WebView webView;

	private String url;
	private boolean direct;
	private String itemId;
	private String categoryId;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = null;
		// Zoom stays on only when there are no extras at all; when extras exist, a missing
		// "zoom_enable" key reads as false and zoom stays off.
		boolean zoomEnable = true;

		setActionBarContentView(R.layout.webview_layout);
		// CookieSyncManager.getInstance, used in onResume and onPause, needs this instance to
		// exist first, so it is created before any page loads.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		webView = (WebView) findViewById(R.id.tl_webview);
		webView.setWebChromeClient(new WebChromeClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Zoom is switched off by default and turned back on below only when zoomEnable is true.
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			url = b.getString("url");
			title = b.getString("title");
			zoomEnable = b.getBoolean("zoom_enable");
			categoryId = b.getString("categoryId");
			id = b.getString("id");
			itemId = b.getString("itemId");
			direct = b.getBoolean("direct");
		}

		if (zoomEnable) {
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
		}
		
		// In the direct path the "url" and "title" extras are ignored; setData sets the title and
		// loads the page once the request answers.
		if (direct) {
			Log.i("MPLOG", "board item direct: " + itemId);
			CatalogItemRequest req = new CatalogItemRequest(this, itemId);
			// setData does not check the request tag, so the 0 passed here is never compared.
			req.runAsyncDialog(this, 0);
		} else {
			if (url != null) {
				webView.loadUrl(url);
			}
			if (title != null) {
				setTitle(title);
			}
			// The id must be a decimal integer string, so a missing or non-numeric "id"
			// extra throws here.
			updateBadge(categoryId, id);
		}
	}
	
	/**
	 * Takes the entry id as a string and parses it to an int. It changes nothing unless the item
	 * is currently badged, so a second call for the same id does not decrement the category count
	 * again: the first call drops the id, and the check then fails.
	 */
	public void updateBadge(String categoryId, String entryId) {
		BadgeManager bm = BadgeManager.getInstance(getApplicationContext());
		
		String component = "catalog";
		int componentId = Integer.parseInt(entryId);
		
		if (bm.isComponentHasBadge(component, componentId)) {
			bm.addCountToCategory(component, categoryId, -1);
			bm.removeComponentItemId(component, componentId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebView webView = (WebView) findViewById(R.id.tl_webview);
		// While the page has history, back moves one page back and consumes the key; only on the
		// first page does it fall through to the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setData(int requestTag, Object data) {
		// The result is cast straight to CatalogItemRecord; its numeric id is turned into a string
		// so updateBadge can parse it, while categoryId still comes from the intent extras.
		CatalogItemRequest.CatalogItemRecord r = (CatalogItemRequest.CatalogItemRecord) data;
		setTitle(r.entry.title);
		webView.loadUrl(r.entry.mobileWebURL);

		updateBadge(categoryId, r.entry.id + "");
	}

	@Override
	public void setException(int requestTag, Exception exception) {
		exception.printStackTrace();
		// On failure the WebView stays empty and no badge is cleared; the alert uses the app's
		// display name as its title.
		TLUtility.simpleAlert(this, getConfiguration().bundleDisplayName, R.string.request_failed);
	}

	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}
}
