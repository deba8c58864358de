/*
 * Shows one RSS entry, taking the title and a prebuilt HTML page from the intent extras and
 * rendering the page in a WebView.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.app.MPActivity;

public class RssItemActivity extends MPActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.rss_item_layout);		
		
		MPApplication application = (MPApplication) getApplication();
		application.getConfiguration();
		
		WebView webView = (WebView) findViewById(R.id.rss_item_layout_webview);
		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		
		setTitle(bundle.getString("title"));
		// Renders the HTML string directly as UTF-8 rather than fetching it from a URL.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);			
		
	}
}
