/*
 * Single-line form text field that reports a name/value pair through FormInputInterface. init
 * inflates its layout and caches the label, the required marker and the editor. getInputValue
 * reads the editor on every call, while the name is stored here and stays null until setInputName
 * runs.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class InquiryTextInput extends LinearLayout implements FormInputInterface {
	private String inputName;
	private TextView name;
	private TextView require;
	private EditText edit;
	public InquiryTextInput(Context context) {
		super(context);
		init(context, null);
	}
	
	public InquiryTextInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private boolean isRequired;
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.inquiry_text_input, this, true);
		
		name = (TextView) findViewById(R.id.name);
		edit = (EditText) findViewById(R.id.edit);
		require = (TextView) findViewById(R.id.require);
	}
	
	public void setLabel(String labelName){
		this.name.setText(labelName);
	}
	
	/**
	 * GONE removes the marker's space entirely when the field is optional; the flag is also
	 * recorded in isRequired.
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
		// Returns the current editor text as a String, which is empty rather than null when
		// nothing has been typed.
		return edit.getText().toString();
	}

	public void setInputValue(String value) {
		this.edit.setText(value);
	}

}
