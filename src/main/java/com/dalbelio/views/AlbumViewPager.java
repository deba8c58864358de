/*
 * A ViewPager subclass whose two constructors both call init, which does nothing, so it behaves
 * like a plain ViewPager.
 */
package com.dalbelio.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AlbumViewPager extends ViewPager {

	public AlbumViewPager(Context context) {
		super(context);
		this.init(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	private void init(Context context) {
		
	}
	

}
