/*
 * Rounded result box with a contents text, a count in parentheses, a percentage and a RatioBar
 * filled to the same fraction. init inflates the layout and installs separate rounded
 * ShapeDrawables as this view's background and as the bar's fill. The color setters then recolor
 * these drawables through their paints. setRatio drives both the percentage text and the bar from
 * a single 0 to 1 value.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class RatioBoxImageView extends RelativeLayout {
	public RatioBoxImageView(Context context) {
		super(context);
		init();
	}
	
	public RatioBoxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private RatioBar ratioBar;
	private TextView contentsText;
	private TextView countText;
	private TextView ratioText;
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.ratio_box_image_view, this, true);
		ratioBar = (RatioBar) findViewById(R.id.ratio_box_bar);
		contentsText = (TextView) findViewById(R.id.ratio_box_contents);
		countText = (TextView) findViewById(R.id.ratio_box_count);
		ratioText = (TextView) findViewById(R.id.ratio_box_ratio);
		
		// Each corner gets an x and y radius of 5. Background and bar use separate ShapeDrawable
		// instances, so their colors change independently.
		setBackgroundDrawable(new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5}, null, null)));
		setRatioBarDrawable(new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5}, null, null)));
	}
	
	public void setCountTextColor(int color) { countText.setTextColor(color); }
	public void setContentsTextColor(int color) { contentsText.setTextColor(color); }
	public void setRatioTextColor(int color) { ratioText.setTextColor(color); }
	
	/**
	 * Precondition: the background must still be the ShapeDrawable installed in init, or the cast
	 * fails.
	 */
	@Override
	public void setBackgroundColor(int color) {
		ShapeDrawable drawable = (ShapeDrawable) getBackground();
		drawable.getPaint().setColor(color);
	}
	
	/**
	 * Precondition: any drawable given to setRatioBarDrawable must be a ShapeDrawable for this
	 * recoloring to work.
	 */
	public void setRatioBarColor(int color) {
		ShapeDrawable bar = (ShapeDrawable) ratioBar.getRatioDrawable();
		bar.getPaint().setColor(color);
	}
	
	public void setRatioBarDrawable(Drawable drawable) {
		ratioBar.setRatioDrawable(drawable);
	}
	
	public void setContents(String contents) { this.contentsText.setText(contents); }
	/**
	 * For example, 12 is shown as "(12)".
	 */
	public void setCount(int count) { this.countText.setText(String.format("(%d)", count)); }
 	public void setRatio(float ratio) {
 		// The percent is truncated toward zero, so 0.456 becomes 45 and shows "45%", while the bar
 		// receives the unrounded 0.456.
 		int percent = (int) (ratio * 100);
 		this.ratioText.setText(String.format("%d%%", percent));
 		this.ratioBar.setRatio(ratio);
 	}
 	
}
