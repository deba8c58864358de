/*
 * All constructors end in the five-argument one, which styles the text and, when a target is
 * given, wraps it via applyTo. Position and margins live in fields. applyLayoutParams turns them
 * into FrameLayout gravity and margins, and each setter calls it again so a change shows at once.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalbelio.utils.TLUtility;

/**
 * Count badge: white text on a red pill unless the layout gives it a background. Given a target
 * view (or a tab of a TabWidget), the target is wrapped in a FrameLayout and the badge sits over
 * it, hidden until show(). Positions 1-4 are the top-left, top-right, bottom-left and
 * bottom-right corners; they and the margins apply when the badge's parent is a FrameLayout.
 */
public class BadgeView extends TextView {

	/**
	 * 2 is the top-right corner.
	 */
	private int badgePosition = 2;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context) {
		this(context, null, android.R.attr.textViewStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle, null, 0);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, TabWidget target, int tabIndex) {
		this(context, null, android.R.attr.textViewStyle, target, tabIndex);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle);
		// A background from the attributes or style is kept, along with its text color and
		// padding.
		if (getBackground() == null) {
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.RED);
			// A 10dp radius on a single-line badge gives rounded ends.
			background.setCornerRadius(TLUtility.getPixelFromDip(context, 10));
			setBackgroundDrawable(background);
			setTextColor(Color.WHITE);
			int paddingVertical = TLUtility.getPixelFromDip(context, 2);
			int paddingHorizontal = TLUtility.getPixelFromDip(context, 6);
			setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		}
		setGravity(Gravity.CENTER);
		setLines(1);
		// tabIndex counts only here; for any other target it is ignored.
		if (target instanceof TabWidget) {
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
		}
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		// The target must already be in a ViewGroup; a detached target has no parent to insert
		// into.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		// The container takes the target's index and layout params, so the parent places the pair
		// where the target was.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target);
		// Added after the target, so the FrameLayout draws the badge on top of it.
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		applyLayoutParams();
		hide();
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
		applyLayoutParams();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		// Without FrameLayout params (a badge placed in another layout, or not yet added),
		// position and margins are only stored.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		// Position 3: 3 >= 3 gives BOTTOM, 3 % 2 = 1 gives LEFT, so bottom-left. Position 2 gives
		// TOP|RIGHT. A value outside 1-4 still maps: 0 gives TOP|RIGHT and 5 gives BOTTOM|LEFT.
		params.gravity = (badgePosition >= 3 ? Gravity.BOTTOM : Gravity.TOP)
				| (badgePosition % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
		// The horizontal margin goes on both sides and the vertical margin on top and bottom.
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so a hidden badge takes no space.
		setVisibility(View.GONE);
	}
}
