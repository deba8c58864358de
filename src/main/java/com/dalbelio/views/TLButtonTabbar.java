/*
 * A horizontal bar of equal-width button tabs. newTabSpec only creates a tab; the caller
 * configures it and then adds it with addTab. Every tab is appended with the same weighted layout
 * params, so the bar's width is split evenly. Each tab shows a white-tinted icon and a label, and
 * starts its Intent when clicked.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class TLButtonTabbar extends LinearLayout {
	
	private LayoutInflater inflater;
	/**
	 * One params object is shared by all tabs. With weight 1.0 each, n tabs each get 1/n of the
	 * width, so four tabs get 25% each.
	 */
	private LinearLayout.LayoutParams tabSpecParams;
	public TLButtonTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TLButtonTabbar(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context _context) {
		this.inflater = LayoutInflater.from(_context);
		this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(R.drawable.tabbar);
	    tabSpecParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
	    		   LayoutParams.FILL_PARENT, 1.0f);
	}
	
	public TLButtonTabSpec newTabSpec(String tabLabel) {
		return new TLButtonTabSpec(getContext(),tabLabel);
	}
	
	public void addTab(TLButtonTabSpec tabSpec) {
		addView(tabSpec,tabSpecParams);
	}
	
	/**
	 * An inner (non-static) class, so each tab is created through a TLButtonTabbar instance.
	 */
	public class TLButtonTabSpec extends LinearLayout implements OnClickListener {
		
		private ImageView iconView;
		private TextView textView;
		private String tabLabel;
		
		private Intent intent;
				
		public TLButtonTabSpec(Context context, String tabLabel) {
			super(context);
			this.tabLabel = tabLabel;
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_tabspec, this, true);
			iconView = (ImageView) findViewById(R.id.button_tabspec_icon);
			textView = (TextView) findViewById(R.id.button_tabspec_text);
			this.setBackgroundResource(R.drawable.bottom_item_background);
			// The tab handles its own clicks through onClick below.
			this.setOnClickListener(this);
		}
		
		public void setIconResource(int resId) {
			setIconDrawable(getContext().getResources().getDrawable(resId));
		}
		
		public void setIconDrawable(Drawable drawable) {
			if(drawable != null) {
				// SRC_ATOP with white paints every visible pixel white while keeping the icon's
				// alpha shape. A null drawable hides the icon.
				drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				iconView.setVisibility(VISIBLE);
				iconView.setImageDrawable(drawable);
			}
			else {
				iconView.setVisibility(GONE);
			}
		}
		
		public void setText(int textId) {
			setText(getContext().getString(textId));
		}
		
		/**
		 * Null or empty text hides the label.
		 */
		public void setText(String text) {
			if(!TextUtils.isEmpty(text)) {
				textView.setVisibility(VISIBLE);
				textView.setText(text);
			}
			else {
				textView.setVisibility(GONE);
			}
		}
		
		public String getTabLabel() {
			return tabLabel;
		}

		public void setContent(Intent _intent) {
			intent = _intent;
		}

		/**
		 * A tab with no Intent ignores clicks. The activity is started from the tab's own context.
		 */
		@Override
		public void onClick(View _v) {
			if(intent != null) {
				getContext().startActivity(intent);
			}
		}
		
	}
}
