/*
 * A Gallery whose fling always moves by one item, because the fling is turned into a single D-pad
 * key press.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class TLGallery extends Gallery
{

	public TLGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TLGallery(Context context)
	{
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// A finger moving right (e2.x greater than e1.x) sends LEFT, which steps to the previous
		// item. Velocity is ignored, and the fling is always consumed.
		this.onKeyDown((e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

}
