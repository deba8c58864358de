/*
 * Image view that draws a drawable over its normal image, spanning the full height and stretching
 * from the left edge across the set fraction of the width.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioBar extends ImageView {

	private int totalWidth;
	private float ratio;
	private Drawable ratioDrawable;
	
	public RatioBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RatioBar(Context context) {
		super(context);
	}
	
 	/**
 	 * Expected in 0 to 1; 0.5 on a 200 px view draws 100 px. A redraw is requested here.
 	 */
 	public void setRatio(float ratio) { this.ratio = ratio; invalidate(); }
 	
 	public Drawable getRatioDrawable() { return ratioDrawable; }
 	
 	/**
 	 * Unlike setRatio, this does not request a redraw, so a new drawable first appears at the next
 	 * draw.
 	 */
 	public void setRatioDrawable(Drawable ratioDrawable) {
 		this.ratioDrawable = ratioDrawable;
 	}
 	
 	@Override
 	protected void onDraw(Canvas canvas) {
 		// The ImageView's own image is drawn first, so the ratio drawable lands on top of it.
 		super.onDraw(canvas);
 		
 		int width = getWidth();
 		// Bounds are recomputed on every draw, so they follow size changes. The int cast
 		// truncates, so 0.333 on a 100 px view gives 33 px.
 		ratioDrawable.setBounds(0, 0, (int) (width * this.ratio), getHeight());
 		ratioDrawable.draw(canvas);
	}
}
