/*
 * Shows one board post in a WebView, with an optional comment button. The content arrives either
 * in the launch extras or, when the "direct" extra is set, from a BoardItemRequest whose result
 * reaches setData; both paths end in getFormattedContent and then setupWebView. On open, if
 * BadgeManager marks the post as badged, the post's badge is removed and its category count is
 * lowered by one. onCommentClick opens CommentActivity for the post id and current title.
 */
package com.dalbelio.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.request.BoardItemRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;

public class BoardItemActivity extends MPActivity implements Requestable{
	private WebView mWebView;
	private String title;
	private String id;
	private String categoryId;
	private View commentButton;
	private TextView commentCountText;
	private boolean direct;
	private String itemId;
	private boolean comment;
	private View divideLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.board_item_layout);

		// Comments show only when both the configuration and the comment_enabled resource allow
		// them.
		comment = getConfiguration().components.board.comment && getResources().getBoolean(R.bool.comment_enabled);

		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		int commentCount = bundle.getInt("comment_count", 0); 
		id = bundle.getString("id");
		title = bundle.getString("title");
		categoryId = bundle.getString("category");
		direct = bundle.getBoolean("direct");
		itemId = bundle.getString("itemId");

		mWebView = (WebView) findViewById(R.id.board_item_webview);

		commentButton = findViewById(R.id.board_item_comment);
		commentCountText = (TextView) findViewById(R.id.board_item_comment_count);
		divideLine = findViewById(R.id.divideline);

		// With comments on, the divider is hidden and the button shown; a count of 0 leaves the
		// count text as the layout sets it.
		if (comment) {
			divideLine.setVisibility(View.GONE);
			commentButton.setVisibility(View.VISIBLE);
			if(commentCount != 0) {
				commentCountText.setText("" + commentCount);
			}
		} else {
			commentButton.setVisibility(View.GONE);
		}

		// A non-empty itemId extra overrides the id extra, so badge handling and the comment
		// screen use it.
		if(itemId != null && !"".equals(itemId)) {
			this.id = itemId;
		}
		// Direct launches fetch the post by itemId; tag 0 is handed back unchanged to setData.
		if(direct) {
			Log.i("MPLOG", "board item direct: " + itemId);
			BoardItemRequest request = new BoardItemRequest(this, itemId);
			request.runAsyncDialog(this, 0);
		} else {
			setTitle(this.title);
			setupWebView(getFormattedContent(this.title, content));
		}

		BadgeManager manager = BadgeManager.getInstance(getApplicationContext());
		// id must parse as an integer on either path. Because the post's id is removed from the
		// badge set, reopening the same post does not lower the category count a second time.
		if(manager.isComponentHasBadge("board", Integer.parseInt(id))){
			manager.addCountToCategory("board", categoryId, -1);
			manager.removeComponentItemId("board", Integer.parseInt(id));
		}
	}

	private String getFormattedContent(String title, String content){
		// The title is HTML-escaped, and String.valueOf turns a null title into the text "null";
		// content is appended unescaped, as HTML.
		return "<div style=\"padding:5px 1px 2px 1px;\"><h3 style=\"margin:0;margin-bottom:4px\">" + TextUtils.htmlEncode(String.valueOf(title)) + "</h3>"			
		+ "<div style=\"height:1px;margin:0px;border-top:1px solid #eeeeee;\"></div></div>" + content;
	}

	private void setupWebView(String content){
		Log.i("MPLOG", "set tile: " + this.title);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenSize = wm.getDefaultDisplay().getWidth();
		int dprPadding = 10;
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		float dpr = metrics.density;

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Padding and width are divided by the WebView scale to get CSS pixels: with a 1080-pixel
		// screen and scale 2.0, padding is 10 / 2 = 5 and contentSize is 540 - 2 * 5 = 530.
		int padding = (int)(dprPadding * (1/mWebView.getScale()));
		int contentSize = (int)(screenSize * (1/mWebView.getScale())) - padding * 2;

		String viewport = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "<meta name=\"viewport\" content=\"width=device-width, "
			+ "initial-scale=1.0, minimum-scale=1.0 maximum-scale=2.0, user-scalable=1\">";

		// Caps every element, tables and images at contentSize so that wide content fits the body
		// width.
		String style = "<style type=\"text/css\">* { max-width: " + contentSize + "px; height :auto; clear: both; }"
			+ " table { max-width: " + contentSize + "px;height :auto; } "
			+ "body { width:" + contentSize + "px; padding:" + padding + "px; margin:0; border:0; } "
			+ "img { max-width: " + contentSize  + "px; height: auto; display: block; margin: auto; }</style>";

		mWebView.loadDataWithBaseURL(null, viewport + style + content, "text/html", "utf-8", null);

		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setBuiltInZoomControls(true);
	}

	@Override
	public void setData(int tag, Object data) {
		// data is the BoardItemRecord from the direct request; its entry supplies both the title
		// and the body.
		BoardItemRequest.BoardItemRecord boardItem = (BoardItemRequest.BoardItemRecord)data;
		setTitle(boardItem.entry.title);
		setupWebView(getFormattedContent(boardItem.entry.title, boardItem.entry.content));
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, getConfiguration().bundleDisplayName, R.string.request_failed);
	}

	public void onCommentClick(View v){
		startActivity(new Intent(this, CommentActivity.class).putExtra("type", "board").putExtra("id", id).putExtra("title", getTitle().toString()));
	}
}
