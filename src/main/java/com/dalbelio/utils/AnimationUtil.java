/*
 * Static factories that return a new Animation on each call; the four slides share one private
 * builder and a fixed duration.
 */
package com.dalbelio.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Fresh animation instances for fades and for the horizontal slides of tab changes.
 */
public class AnimationUtil {

	/**
	 * Milliseconds, as Animation.setDuration takes them.
	 */
	private static final int SLIDE_DURATION = 300;

	public static Animation fadeOutAnimation(int duration) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		return animation;
	}

	public static Animation fadeInAnimation(int duration) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * Starts one full width to the right of the view's place and ends in place; the other three
	 * slides follow the same pattern.
	 */
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	/**
	 * From and to are fractions of the view's own width.
	 */
	private static Animation slide(float fromX, float toX) {
		// Both Y values are 0, so the view moves only sideways.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(SLIDE_DURATION);
		return animation;
	}
}
