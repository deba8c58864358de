/*
 * A TabHost that records tab tags in the order they were added and animates each switch by
 * direction. Moving to a tab added earlier slides the views right; otherwise they slide left. It
 * registers itself as the tab-change listener with the framework. setOnTabChangedListener keeps an
 * outside listener, which is called first on every change.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.dalbelio.utils.AnimationUtil;

import java.util.ArrayList;

public class TLTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private boolean isAnimate;
	private String prevTag;
	private View prevTabView;
	private TabHost.OnTabChangeListener listener;
	private ArrayList<String> tags;
	
	
	public interface OnTabChangListener {
		public void onTabChanged(String tag);
	}
	
	public TLTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This goes through super because this class's own setOnTabChangedListener only stores the
		// listener.
		super.setOnTabChangedListener(this);
		this.tags = new ArrayList<String>();
		this.isAnimate = true;
	}
	
	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		this.listener = listener;
	}
	
	public void setIsAnimate(boolean pIsAnimate) {
		this.isAnimate = pIsAnimate;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (this.listener != null) {
			this.listener.onTabChanged(tabId);
		}
		if (this.isAnimate) {
			View tabView = this.getCurrentView();
			
			// The first change only records the tab and its view, since there is nothing to
			// animate from yet.
			if (this.prevTag == null) {
				this.prevTag = tabId;
				this.prevTabView = tabView;
				return;
			}
			
			int index = this.tags.indexOf(tabId);
			int prevIndex = this.tags.indexOf(this.prevTag);
			
			// Example: tags [a, b, c], switching from c to a gives 0 < 2, so c's view leaves to
			// the right and a's view enters from the left. The recorded tab only advances while
			// animation is on.
			if (index < prevIndex) {
				this.prevTabView.setAnimation(AnimationUtil.outToRightAnimation());
				tabView.setAnimation(AnimationUtil.inFromLeftAnimation());
			} else {
				this.prevTabView.setAnimation(AnimationUtil.outToLeftAnimation());
				tabView.setAnimation(AnimationUtil.inFromRightAnimation());
			}
			this.prevTag = tabId;
			this.prevTabView = tabView;
		}
	}

	@Override
	public void addTab(TabHost.TabSpec tabSpec) {
		this.tags.add(tabSpec.getTag());
		super.addTab(tabSpec);
	}
}
