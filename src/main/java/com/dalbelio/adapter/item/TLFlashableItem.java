/*
 * Wraps a subclass's row so it can flash, using the outer R.layout.row_flashable with a content
 * container and an overlay view. getViewElementToAdapter inflates the subclass layout into the
 * container and gets its element, and makeViewToAdapter binds it and keeps that element.
 * startAnimation then shows the overlay, fades it out over FADE_OUT_DURATION milliseconds, hides
 * it at the end and passes each callback to an optional listener. It needs makeViewToAdapter to
 * have run first, and it acts on the last bound row.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.utils.AnimationUtil;

public abstract class TLFlashableItem extends TLItem implements Animation.AnimationListener{

	/**
	 * One set of MATCH_PARENT params is shared by every inner view this item adds.
	 */
	private RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

	private static final int FADE_OUT_DURATION = 1000;

	public TLFlashableItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutIdToAdapter() {
		return R.layout.row_flashable;
	}
	
	@Override
	public ViewElement getViewElementToAdapter(int position, View baseView) {
		FlashViewElement viewElement = new FlashViewElement();
		viewElement.animationView = baseView.findViewById(R.id.flashable_image);
		viewElement.contentHolder = (RelativeLayout)baseView.findViewById(R.id.flashable_content);
		// Inflated with no parent, so the inner root's own layout params are dropped and
		// contentParams makes it fill the container.
		viewElement.innerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
		viewElement.contentHolder.addView(viewElement.innerView, contentParams);
		viewElement.childViewElement = getViewElement(position, viewElement.innerView);
		return viewElement;
	}

	@Override
	public View makeViewToAdapter(int position, View baseView, ViewElement viewElement) {
		element = (FlashViewElement)viewElement;
		makeView(position, element.innerView, element.childViewElement);
		return baseView;
	}

	public class FlashViewElement implements ViewElement {
		public View innerView;
		public View animationView;
		public ViewElement childViewElement;
		public RelativeLayout contentHolder;
	}

	private FlashViewElement element;

	private Animation.AnimationListener listener;
	private View mainView;
	private View animationView;

	public void startAnimation() {
		startAnimation(null);
	}

	public void startAnimation(Animation.AnimationListener listener) {
		// Replaces any earlier listener; null means callbacks are not forwarded.
		this.listener = listener;
		element.animationView.setVisibility(View.VISIBLE);
		Animation fadeOutAnimation = AnimationUtil.fadeOutAnimation(FADE_OUT_DURATION);
		fadeOutAnimation.setAnimationListener(this);
		element.animationView.startAnimation(fadeOutAnimation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (this.listener != null) {
			this.listener.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hidden after the fade so the overlay stops covering the content.
		element.animationView.setVisibility(View.GONE);
		if (this.listener != null) {
			this.listener.onAnimationEnd(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (this.listener != null) {
			this.listener.onAnimationRepeat(animation);
		}
	}

}
