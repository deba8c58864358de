/*
 * A radio button that paints itself. It fills its whole area with one of two drawables, picked by
 * checked state, and uses a built-in gray gradient when none was given. It then draws its text
 * centered on the horizontal midpoint that onSizeChanged stores in mX. The text color comes from
 * the text color state list: the default state when checked, and the focused state when unchecked.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class EditableRadioButton extends RadioButton {

	private static final float TEXT_SIZE = 16;
	private float mX;
	/**
	 * Either may be null, and onDraw then draws a fallback gradient.
	 */
	private Drawable checkedDrawable,uncheckedDrawable;
	private String label;
	
	public EditableRadioButton(Context context) {
		super(context);
	}

	public EditableRadioButton(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	public EditableRadioButton(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public void setBackground(Drawable checked,Drawable unchecked){
		this.checkedDrawable = checked;
		this.uncheckedDrawable = unchecked;
	}
	/**
	 * The resource ids are resolved to drawables at once, not at draw time.
	 */
	public void setBackground(int checked, int unchecked) {
		this.checkedDrawable = getContext().getResources().getDrawable(checked);
		this.uncheckedDrawable = getContext().getResources().getDrawable(unchecked);
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		String text = this.getText().toString();
		
		Paint p = new Paint();	
		p.setAntiAlias(true);
		
		// Measured before the text size is set, so this uses the default paint size.
		float measureHeight = p.measureText("x");
		
		p.setTextSize(this.getTextSize());
		p.setTextAlign(Align.CENTER);
		
		float textHeight = measureHeight;
		

		ColorStateList textColors = this.getTextColors();
		int checkColor = -1;
		int uncheckColor = -1;
		
		int[] states = new int[0];
		// The empty state set gives the checked color, with white if none matches; the focused set
		// gives the unchecked color, with light gray as the fallback.
		int[] focusedStates = new int[]{android.R.attr.state_focused};
		checkColor = textColors.getColorForState(states, Color.WHITE);
		uncheckColor = textColors.getColorForState(focusedStates, Color.LTGRAY);

		if (this.isChecked()) {
			// When checked the drawable set as "checked" is drawn, and the reverse below.
			Drawable d = this.checkedDrawable;
			if(d==null){
				int[] colors = new int[] { 0xFFA5A5A5, 0xFF000000 };
				d = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			}
			
			d.setBounds(0, 0, getWidth(), getHeight());
			d.draw(canvas);

			p.setColor(checkColor);
		} else {
			Drawable d = this.uncheckedDrawable;
			if(d==null){
				int[] colors = new int[] { 0xFFDCDCDC, 0xFF111111 };
				d = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			}
			d.setBounds(0, 0, getWidth(), getHeight());
			d.draw(canvas);

			p.setColor(uncheckColor);
		}

		// The baseline sits at half the height, integer-divided, plus the default-size width of
		// "x"; a height of 41 gives 20 plus that width.
		float y = ((getHeight()) / 2) + (textHeight);
		canvas.drawText(text, mX, y, p);
		
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(new Rect(0,0,getWidth(),getHeight()), paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mX = w * 0.5f; // remember the horizontal center of the view
	}
	
}
