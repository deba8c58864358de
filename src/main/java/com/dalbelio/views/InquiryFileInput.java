/*
 * Labeled photo input row. It inflates its layout into this LinearLayout and caches the child
 * views. Callers set the label and switch a required marker on or off. They reach the preview
 * image, the photo area and the camera button directly through public fields to attach their own
 * handling.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class InquiryFileInput extends LinearLayout {
	private TextView name;
	private TextView require;
	public ImageView previewImageView;
	public ImageView photoArea;
	public ImageButton cameraButton;
	public InquiryFileInput(Context context) {
		super(context);
		init(context, null);
	}
	
	public InquiryFileInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private boolean isRequired;
	private void init(Context context, AttributeSet attrs) {
		// Passing this with attachToRoot true makes the layout's views children of this view, so
		// the findViewById lookups below must come after the inflate.
		LayoutInflater.from(context).inflate(R.layout.inquiry_file_input, this, true);
		
		name = (TextView) findViewById(R.id.name);
		require = (TextView) findViewById(R.id.require);
		previewImageView = (ImageView) findViewById(R.id.previewImage);
		photoArea = (ImageView) findViewById(R.id.imageView1);
		cameraButton = (ImageButton) findViewById(R.id.cameraBtn);
	}
	
	/**
	 * The marker is hidden with GONE rather than INVISIBLE, so it takes no room when the field is
	 * optional.
	 */
	public void setRequire(boolean require){
		isRequired = require;
		if (require)
			this.require.setVisibility(View.VISIBLE);
		else this.require.setVisibility(View.GONE);
	}
	
	public void setLabel(String labelName){
		this.name.setText(labelName);
	}
}
