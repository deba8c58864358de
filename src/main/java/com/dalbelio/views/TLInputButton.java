/*
 * An abstract base for two-state input buttons. Each constructor inflates the layout the subclass
 * names, stores the unit id, runs the subclass's onCreate, and then the normal-state hook. check,
 * uncheck and setState record the state and call the matching hook, which subclasses override to
 * change their look.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class TLInputButton extends RelativeLayout {
	
	private String unitId;
	
	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	/**
	 * getLayoutId and onCreate run inside the base constructor, before the subclass's own field
	 * initializers, so they must not depend on those fields.
	 */
	public TLInputButton(Context context, AttributeSet attrs, String unitId) {
		super(context, attrs);
		init(context, unitId);
		onCreate();
		initPost();
	}
	
	public TLInputButton(Context context, String unitId) {
		super(context);
		init(context, unitId);
		onCreate();
		initPost();
	}
	
	private void init(Context context, String unitId) {
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), this, true);
		setUnitId(unitId);
	}

	/**
	 * Only the hook runs here. state stays null until setState is called, so isCheck returns false
	 * and getState returns null at first.
	 */
	private void initPost() {
		onNormalState();
	}
	
	protected abstract int getLayoutId();
	protected abstract void onCreate();
	
	public static enum State {
		PUSHED,
		NORMAL
	}
	
	private State state;
	
	public TLInputButton.State getState() {
		return state;
	}
	
	/**
	 * The state must be non-null, since switching on null throws.
	 */
	public void setState(State state) {
		this.state = state;
		switch(state) {
		case PUSHED:
			onPushState();
			break;
		case NORMAL:
			onNormalState();
			break;
		default:
			break;
		}
		invalidate();
	}
	
	public void uncheck() {
		setState(State.NORMAL);
	}
	
	public void check() {
		setState(State.PUSHED);
	}
	
	public boolean isCheck() {
		return (getState() == State.PUSHED);
	}
	
	public void onPushState() {
		
	}
			
	public void onNormalState() {
		
	}
}
