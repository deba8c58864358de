/*
 * One punch-card slot drawn as two stacked images, an empty hole and a filled hole. fill shows
 * exactly one of them and records the state that isFilled returns. Images can be set for each
 * state from resources, bitmaps or drawables. While a finger is down, both images get a
 * translucent dark tint. The tint is cleared on release or cancel, and each event is still passed
 * on to the superclass.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.R;

public class PunchItemView extends RelativeLayout {
	private boolean isFill;
	private ImageView emptyHole;
	private ImageView filledHole;
	public PunchItemView(Context context) {
		super(context);
		init(context);
	}
	
	public PunchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.punch_item_view, this, true);
		
		emptyHole = (ImageView) findViewById(R.id.empty);
		filledHole = (ImageView) findViewById(R.id.filled);
		
		// Starting empty guarantees exactly one of the two images is visible from construction on.
		fill(false);
	}
	
	/**
	 * Each pair setter changes images only, not the current fill state or visibility.
	 */
	public void setResource(int emptyResourceId, int filledResourceId) {
		setEmptyResource(emptyResourceId);
		setFilledResource(filledResourceId);
	}
	
	public void setBitmap(Bitmap emptyBitmap, Bitmap filledBitmap) {
		setEmptyBitmap(emptyBitmap);
		setFilledBitmap(filledBitmap);
	}
	
	public void setDrawable(Drawable emptyDrawable, Drawable filledDrawable) {
		setEmptyDrawable(emptyDrawable);
		setFilledDrawable(filledDrawable);
	}
	
	public void setEmptyDrawable(Drawable drawable) { emptyHole.setImageDrawable(drawable); }
	public void setFilledDrawable(Drawable drawable) { filledHole.setImageDrawable(drawable); }
	
	public void setEmptyBitmap(Bitmap bitmap) { emptyHole.setImageBitmap(bitmap); }
	public void setFilledBitmap(Bitmap bitmap) { filledHole.setImageBitmap(bitmap); }
	
	public void setEmptyResource(int resource) { emptyHole.setImageResource(resource); }
	public void setFilledResource(int resource) { filledHole.setImageResource(resource); }
	
	public boolean isFilled() { return isFill; }
	public void fill(boolean isFill) {
		this.isFill = isFill;
		
		// The hidden image is set to GONE, so only the visible one takes part in layout.
		if (isFill) {
			emptyHole.setVisibility(View.GONE);
			filledHole.setVisibility(View.VISIBLE);
		} else {
			filledHole.setVisibility(View.GONE);
			emptyHole.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		if (MotionEvent.ACTION_DOWN == action) {
			// 0x99444444 is dark gray at alpha 0x99, about 60%. SRC_ATOP paints it only over the
			// image's opaque pixels, so the hole shape darkens rather than its whole box. Both
			// images are tinted, so the tint still shows if fill switches mid-press.
			emptyHole.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
			filledHole.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		} else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
			emptyHole.setColorFilter(null);
			filledHole.setColorFilter(null);
		}
		
		// The ACTION_UP or ACTION_CANCEL that clears the tint arrives only when this returns true
		// for ACTION_DOWN, which the superclass does for a clickable view.
		return super.onTouchEvent(event);
	}
	
}
