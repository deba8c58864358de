package com.dalbelio.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * View pager whose init hook is empty; both constructors call it.
 */
public class TLViewPager extends ViewPager {

	public TLViewPager(Context context) {
		super(context);
		this.init(context);
	}

	public TLViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	private void init(Context context) {
		
	}
	

}
