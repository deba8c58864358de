/*
 * Shows a completion screen with a header image and an alert whose title and message come from the
 * launching intent's extras. The screen is one-shot: any pause dismisses the alert and finishes
 * the activity, so leaving it never returns here.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.views.TLAsyncImageView;

public class InquiryFinishActivity extends MPActivity {
	private TLAsyncImageView headerImageView;
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.inquiry_finish);
		
		setTitle("投稿");
		setMainBackgroundColor(Color.WHITE);
		headerImageView = (TLAsyncImageView) findViewById(R.id.imageView1);
		final Intent intent = getIntent();
		headerImageView.setUrl(intent.getStringExtra("image_url"));
		
		// onCreate already runs on the UI thread, so runOnUiThread runs this Runnable at once and
		// the alert is shown during onCreate.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(InquiryFinishActivity.this);
				builder.setTitle(intent.getStringExtra("alert_title"));
				builder.setMessage(intent.getStringExtra("alert_msg"));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// OK cancels the dialog, and with setCancelable(true) the back key does
						// too; either way the activity stays open until it is paused.
						dialog.cancel();
					}
				});
				builder.setCancelable(true);
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing before finish keeps the dialog from outliving the activity's window.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		finish();
	}
}
