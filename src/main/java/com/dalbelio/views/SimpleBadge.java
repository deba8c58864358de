/*
 * Single-line, centered text badge whose background is rebuilt on each layout pass as a pill. The
 * pill is a white outline with a red pill inset by 2 dp drawn over it. Padding of 2 dp vertically
 * and 8 dp horizontally, converted to pixels, keeps the text clear of the rounded ends.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalbelio.utils.TLUtility;

public class SimpleBadge extends TextView {
	public SimpleBadge(Context context) {
		super(context);
		init();
	}
	
	public SimpleBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SimpleBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		int paddingVertical = TLUtility.getPixelFromDip(getContext(), 2);
		int paddingHorizontal = TLUtility.getPixelFromDip(getContext(), 8);
		setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		
		setLines(1);
		setGravity(Gravity.CENTER);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		int paddingPixel = TLUtility.getPixelFromDip(getContext(), 2);
		// Half the height makes each end a semicircle. For a 60 by 20 px badge, the radius is 10,
		// the end arcs sit in the boxes from x 0 to 20 and 40 to 60, and the straight edges run
		// from x 10 to 50.
		int radius = getHeight() / 2;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		// White pill-shaped outline
		Path outlinePath = new Path();
		// On an empty path, arcTo begins at the arc's start, the bottom of the left end. The sweep
		// of 180 degrees from 90 runs clockwise through the left side up to the top.
		outlinePath.arcTo(new RectF(0, 0, radius + radius, viewHeight), 90, 180);
		outlinePath.lineTo(viewWidth - radius, 0);
        outlinePath.arcTo(new RectF(viewWidth - radius - radius, 0, viewWidth, viewHeight), -90, 180);
        outlinePath.lineTo(radius, viewHeight);
        // The PathShape's standard size equals the view size, so the path maps to the view pixel
        // for pixel.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(outlinePath, getWidth(), getHeight()));
        drawable.getPaint().setColor(Color.WHITE);
        
        // Red fill inset by the padding
        Path fillPath = new Path();
        // Every coordinate moves inward by the inset. With the 60 by 20 badge and a 2 px inset,
        // the end boxes span x 2 to 22 and 38 to 58, and y 2 to 18, leaving a white ring about 2
        // px wide.
        fillPath.arcTo(new RectF(paddingPixel, paddingPixel, radius + radius + paddingPixel, viewHeight - paddingPixel), 90, 180);
		fillPath.lineTo(viewWidth - radius - paddingPixel, paddingPixel);
        fillPath.arcTo(new RectF(viewWidth - radius - radius - paddingPixel, paddingPixel, viewWidth - paddingPixel, viewHeight - paddingPixel), -90, 180);
        fillPath.lineTo(radius + paddingPixel, viewHeight - paddingPixel);
        ShapeDrawable colorDrawable = new ShapeDrawable(new PathShape(fillPath, getWidth(), getHeight()));
        colorDrawable.getPaint().setColor(Color.RED);
        
        // Layer 0 is drawn first, so the red fill covers the white outline everywhere except the
        // uncovered ring.
        Drawable[] layers = new Drawable[2];
        layers[0] = drawable;
        layers[1] = colorDrawable;
        
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Because this runs on every layout, the pill is rebuilt whenever the badge's size
        // changes, for example when longer text widens it.
        setBackgroundDrawable(layerDrawable);
	}
}
