/*
 * A button whose background is a top-to-bottom gradient from a base color down to a darker shade.
 * A screen filter in an even darker shade covers it while idle and is removed while pressed. init
 * builds the shapes and colors from a default color but sets no background. Only
 * setBackgroundColor builds the filtered gradient and installs it.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.dalbelio.utils.TLUtility;

public class GradientButton extends Button{
	private ShapeDrawable background;
	private GradientDrawable gradient;
	private float[] radius_set;
	private RoundRectShape rcShape;
	private int color,gradientBottomColor,darkenColor;
	
	public GradientButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GradientButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		color = TLUtility.getColor(0x4ec5e5, 255);
		
		radius_set = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }; 
		
		rcShape = new RoundRectShape(radius_set, null, null);
		background = new ShapeDrawable(rcShape); 
		background.setColorFilter(color, PorterDuff.Mode.SCREEN);
		
		makeDarkColor(color);
		
		 gradient = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{color,gradientBottomColor});
	}
	
	private void makeDarkColor(int color){
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// The brightness is halved for darkenColor, then multiplied by 0.9 for the gradient
		// bottom; a value of 0.9 becomes 0.45 and then 0.405.
		hsv[2]*=0.5;
		darkenColor = Color.HSVToColor(hsv);
		hsv[2]*=0.9;
		gradientBottomColor = Color.HSVToColor(hsv);
	}
	@Override
	public void setBackgroundColor(int color){
		this.color = TLUtility.getColor(color, 255);
		
		makeDarkColor(this.color);
		gradient = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{this.color,gradientBottomColor});
		background.setColorFilter(this.color, PorterDuff.Mode.SCREEN);
		gradient.setColorFilter(darkenColor, PorterDuff.Mode.SCREEN);
		
		GradientButton.this.setBackgroundDrawable(gradient);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// The filter is cleared on press and put back on up or cancel, so an aborted gesture
			// does not leave the button looking pressed.
			this.gradient.setColorFilter(null);
			this.invalidate();
		}else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL==event.getAction()){
			this.gradient.setColorFilter(darkenColor, PorterDuff.Mode.SCREEN);
			this.invalidate();
		}
		// super still handles the event, so clicks work as usual.
		return super.onTouchEvent(event);
	}
}
