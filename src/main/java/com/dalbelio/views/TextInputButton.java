/*
 * An input button built from the input_text layout, with a text label over a StateAsyncImageView
 * background. The push and normal callbacks switch that background between its PUSHED and NORMAL
 * images. Each image can come from a default resource or a URL set through the setters.
 */
package com.dalbelio.views;

import android.content.Context;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class TextInputButton extends TLInputButton {
	private StateAsyncImageView backgroundView;
	private TextView label;
	
	public TextInputButton(Context context, String name) {
		super(context, name);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.input_text;
	}

	@Override
	protected void onCreate() {
		this.backgroundView = (StateAsyncImageView) this.findViewById(R.id.input_text_background);
		this.label = (TextView) this.findViewById(R.id.input_text_label);
		this.label.setTextColor(Theme.contentText);
	}

	/**
	 * Sets the images each state falls back on, as resource ids for normal and pushed.
	 */
	public void setDefaultBackgroundResource(int normal, int pushed) {
		this.backgroundView.setStateDefaultImageResource(StateAsyncImageView.State.NORMAL, normal);
		this.backgroundView.setStateDefaultImageResource(StateAsyncImageView.State.PUSHED, pushed);
	}
	
	public void setPushStateBackgroundUrl(String pushedUrl)
	{
		this.backgroundView.setStateUrl(StateAsyncImageView.State.PUSHED, pushedUrl);
	}
	
	public void setNormalStateBackgroundUrl(String normalUrl)
	{
		this.backgroundView.setStateUrl(StateAsyncImageView.State.NORMAL, normalUrl);
	}

	public void setText(String text) {
		this.label.setText(text);
	}

	public void setText(int text) {
		this.label.setText(text);
	}

	public void setTextColor(int textColor) {
		this.label.setTextColor(textColor);
	}
	
	@Override
	public void onPushState() {
		this.backgroundView.setState(StateAsyncImageView.State.PUSHED);
	}
	
	@Override
	public void onNormalState() {
		this.backgroundView.setState(StateAsyncImageView.State.NORMAL);
	}
}
