/*
 * A WebView subclass that adds nothing to WebView.
 */
package com.dalbelio.views;

import android.content.Context;
import android.webkit.WebView;

public class TLWebView extends WebView {
	
	public TLWebView(Context context) {
		super(context);
	}
	


}
