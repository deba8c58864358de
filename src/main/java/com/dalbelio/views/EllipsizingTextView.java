/*
 * A TextView that cuts its own text to the maximum line count and ends it with "...", while
 * keeping the full text. User changes to the text and setMaxLines both mark the view stale. onDraw
 * then calls resetText before drawing, and resetText measures with a StaticLayout at the current
 * width. The shortened text is set under programmaticChange, so fullText is not overwritten.
 * Listeners hear only when the ellipsized state changes, and the framework's own ellipsize setting
 * is ignored.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "...";

	public static interface EllipsizeListener {
		void ellipsizeStateChanged(boolean ellipsized);
	}

	/**
	 * Listeners are called in the order they were added, and null is rejected.
	 */
	private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
	private boolean isEllipsized;
	private boolean isStale;
	/**
	 * This is true only while resetText calls setText, so that call is not taken as new full text.
	 */
	private boolean programmaticChange;
	private String fullText;
	/**
	 * 0 (never set) or -1 means no line limit, so no truncation. No initializer, so a value the
	 * super constructor sets from XML through setMaxLines is kept.
	 */
	private int maxLines;
	/**
	 * These copy the values given to setLineSpacing, so working layouts measure with the same
	 * spacing the view draws with.
	 */
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addEllipsizeListener(EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		ellipsizeListeners.add(listener);
	}

	public void removeEllipsizeListener(EllipsizeListener listener) {
		ellipsizeListeners.remove(listener);
	}

	public boolean isEllipsized() {
		return isEllipsized;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		isStale = true;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineAdditionalVerticalPadding = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!programmaticChange) {
			fullText = text.toString();
			isStale = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isStale) {
			// This calls super directly because the overridden setEllipsize does nothing; it stops
			// the framework from cutting the text as well.
			super.setEllipsize(null);
			resetText();
		}
		super.onDraw(canvas);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	private void resetText() {
		int maxLines = getMaxLines();
		String workingText = fullText;
		boolean ellipsized = false;
		// With maxLines at 0 or -1 the full text is shown unchanged.
		if (maxLines > 0) {
			Layout layout = createWorkingLayout(workingText);
			if (layout.getLineCount() > maxLines) {
				// The text is cut where the last allowed line ends; with maxLines 2 that is
				// getLineEnd(1).
				workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
					// Each pass removes three characters until the text plus "..." fits, and it
					// stops once fewer than three remain.
					int lastSpace = workingText.length() - 3;
					if (lastSpace < 0) {
						break;
					}
					workingText = workingText.substring(0, lastSpace);
				}
				workingText = workingText + ELLIPSIS;
				ellipsized = true;
			}
		}
		// setText is skipped when the text already matches.
		if (!workingText.equals(getText())) {
			programmaticChange = true;
			try {
				setText(workingText);
			} finally {
				// The flag is cleared even if setText throws, so later user edits still update
				// fullText.
				programmaticChange = false;
			}
		}
		isStale = false;
		if (ellipsized != isEllipsized) {
			isEllipsized = ellipsized;
			for (EllipsizeListener listener : ellipsizeListeners) {
				listener.ellipsizeStateChanged(ellipsized);
			}
		}
	}

	private Layout createWorkingLayout(String workingText) {
		// Text is measured within the view's width minus its horizontal padding, using the view's
		// own paint.
		return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalVerticalPadding, false);
	}
}
