/*
 * Check-style input button with an icon and a label whose look follows the pushed or normal state
 * callbacks. Pushed shows the check-on icon on a light gray rounded background. Normal shows the
 * check-off icon on a transparent background. Each state's icon can be replaced by an image loaded
 * from a URL.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TextView;

import com.dalbelio.R;

public class NormalInputButton extends TLInputButton {
	public NormalInputButton(Context context, String title) {
		super(context, title);
	}
	
	private ShapeDrawable drawable;
	@Override
	protected void onCreate() {
		iconView = (StateAsyncImageView) findViewById(R.id.input_normal_icon);
		label = (TextView) findViewById(R.id.input_normal_label);
		
		// The drawable is kept in a field because setBackgroundColor recolors its paint instead of
		// replacing the background, so it must exist before any color is set. The eight radii give
		// each of the four corners an x and y radius of 5.
		setBackgroundDrawable(drawable = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null)));
		
		// Bundled check images serve as the default for each state; the URL setters below assign a
		// per-state image to load.
		iconView.setStateDefaultImageResource(StateAsyncImageView.State.NORMAL, R.drawable.poll_check_off);
		iconView.setStateDefaultImageResource(StateAsyncImageView.State.PUSHED, R.drawable.poll_check_on);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		drawable.getPaint().setColor(color);
	}
	
	private StateAsyncImageView iconView;
	public void setPushStateIconUrl(String url) { iconView.setStateUrl(StateAsyncImageView.State.PUSHED, url); }
	public void setNormalStateIconUrl(String url) { iconView.setStateUrl(StateAsyncImageView.State.NORMAL, url); }
	
	private TextView label;
	public void setLabelText(String text) { label.setText(text); }
	
	@Override
	protected int getLayoutId() {
		return R.layout.input_normal;
	}
	
	@Override
	public void onPushState() {
		iconView.setState(StateAsyncImageView.State.PUSHED);
		// 0xFFCCCCCC is an opaque light gray. The 0x00000000 used in onNormalState is fully
		// transparent, so the rounded background disappears.
		setBackgroundColor(0xFFCCCCCC);
	}
	
	@Override
	public void onNormalState() {
		iconView.setState(StateAsyncImageView.State.NORMAL);
		setBackgroundColor(0x00000000);
	}

}
