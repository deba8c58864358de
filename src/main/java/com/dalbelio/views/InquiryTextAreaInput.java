/*
 * Multi-line form text field that reports a name/value pair through FormInputInterface, so form
 * code can collect it like any other input. init inflates the layout and caches the label, the
 * required marker, the editor and the scroll view around the editor. The value is read from the
 * editor on each call. The input name lives only in this object and stays null until setInputName
 * is called.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbelio.R;

public class InquiryTextAreaInput extends LinearLayout implements FormInputInterface {
	private String inputName;
	private TextView name;
	private TextView require;
	private EditText edit;
	private ScrollView scrollView;
	
	/**
	 * Returns the scroll view inflated around the editor, so callers can control its scrolling
	 * directly.
	 */
	public ScrollView getEditScrollView(){
		return scrollView;
	}
	
	public InquiryTextAreaInput(Context context) {
		super(context);
		init(context, null);
	}
	
	public InquiryTextAreaInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private boolean isRequired;
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.inquiry_text_area_input, this, true);
		
		name = (TextView) findViewById(R.id.name);
		edit = (EditText) findViewById(R.id.edit);
		require = (TextView) findViewById(R.id.require);
		scrollView = (ScrollView) findViewById(R.id.edit_scroll_view);
	}
	
	private ScrollView wrapScrollView;
	public void setWrapScrollView(ScrollView wrapScrollView){
		this.wrapScrollView = wrapScrollView;
	}
	
	public void setLabel(String labelName){
		this.name.setText(labelName);
	}
	
	/**
	 * Switching between VISIBLE and GONE lets the marker take no space when the field is optional;
	 * the flag is also kept in isRequired.
	 */
	public void setRequire(boolean require){
		isRequired = require;
		if (require)
			this.require.setVisibility(View.VISIBLE);
		else this.require.setVisibility(View.GONE);
	}
	
	@Override
	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}
	
	@Override
	public String getInputValue() {
		return edit.getText().toString();
	}

	/**
	 * Writes straight into the editor, so the next getInputValue returns this value until the user
	 * edits it.
	 */
	public void setInputValue(String value) {
		this.edit.setText(value);
	}
}
