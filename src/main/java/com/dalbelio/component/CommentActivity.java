/*
 * Shows the comment list for the item named by the intent extras "type" and "id", and posts new
 * comments to it. onCreate reads the extras, hands them with the configuration to the list and
 * loads it. The post button sends the field's text and the user number through a dialog-backed
 * async request. The reply comes back through the Requestable callbacks: setData on a reply,
 * setException on an error.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.managers.UserManager;
import com.dalbelio.request.CommentPostRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.Response;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CommentListView;

public class CommentActivity extends MPActivity implements Requestable {

	/**
	 * Passed with the request and handed back to setData and setException, which do not branch on
	 * it.
	 */
	private static final int TAG_POST = 0;

	private CommentListView listView;
	private EditText commentEditText;
	private String type;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarContentView(R.layout.comment_layout);

		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		setTitle(getIntent().getStringExtra("title"));

		listView = (CommentListView) findViewById(R.id.comment_list);
		// Preferences are set before reload so the first load already uses this type and id.
		listView.setPreferences(getConfiguration(), type, id);
		listView.reload();

		commentEditText = (EditText) findViewById(R.id.comment_edit_text);
		findViewById(R.id.comment_post_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No SNS account here: the user number names the writer.
				new CommentPostRequest(CommentActivity.this, type, id, commentEditText.getText().toString(),
						UserManager.getInstance(CommentActivity.this).getUserNumber(), "", "", "")
					.runAsyncDialog(CommentActivity.this, TAG_POST);
			}
		});
	}

	@Override
	public void setData(int tag, Object data) {
		if (((Response) data).success) {
			commentEditText.setText("");
			// The new comment is newer than the top one.
			listView.requestTop();
		} else {
			// A reply without success shows the same alert as an exception; null stands for the
			// missing exception.
			setException(tag, null);
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		// Tag and exception are ignored: every failure shows one alert, titled with the app's
		// display name.
		TLUtility.simpleAlert(this, getConfiguration().bundleDisplayName, R.string.request_failed);
	}
}
