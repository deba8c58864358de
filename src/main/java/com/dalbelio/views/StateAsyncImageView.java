/*
 * Shows one of two stacked async image children at a time, one child per State value. Each State
 * maps to a child view id in the inflated layout, and the setters send a default image or url to
 * the matching child. setState switches visibility so the chosen child is VISIBLE and the other is
 * GONE. Children are looked up again on every call rather than cached.
 */
package com.dalbelio.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbelio.R;

public class StateAsyncImageView extends LinearLayout {
	public static enum State {
		NORMAL,
		PUSHED;
		/**
		 * NORMAL, and any value without its own case, resolves to the normal child id.
		 */
		public int toResourceId() {
			int ret = R.id.state_image_normal;
			switch(this) {
			case PUSHED:
				ret = R.id.state_image_pushed;
				break;
			case NORMAL:
			default:
				break;
			}
			return ret;
		}
		
		/**
		 * The parent must contain the inflated state layout; otherwise findViewById returns null
		 * and the caller's next call throws.
		 */
		public TLAsyncImageView toAsyncImageView(View parent) {
			   return (TLAsyncImageView) parent.findViewById(toResourceId());
		}
	}
	public StateAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public StateAsyncImageView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context _context) {
		((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.state_image_view, this, true);
	}
	public void setStateDefaultImageResource(State state, int resid) {
		state.toAsyncImageView(this).setDefaultImageResource(resid);
	}
	public void setStateUrl(State state, String url) {
		// A null or empty url is ignored, so the child keeps whatever image it already shows.
		if(TextUtils.isEmpty(url)) {
			return;
		}
		state.toAsyncImageView(this).setUrl(url);
	}
	
	/**
	 * The state must be non-null, since switching on null throws.
	 */
	public void setState(State state) {
		TLAsyncImageView normalImage = State.NORMAL.toAsyncImageView(this);
		TLAsyncImageView pushImage = State.PUSHED.toAsyncImageView(this);
		switch(state) {
		case NORMAL:
			normalImage.setVisibility(VISIBLE);
			pushImage.setVisibility(GONE);
			break;
		case PUSHED:
			normalImage.setVisibility(GONE);
			pushImage.setVisibility(VISIBLE);
			break;
		}
	}
}
