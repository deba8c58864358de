/*
 * An overlay ticker that cycles through the first strings of its pairs. On each step the old text
 * slides up and out while the next slides up in from below. Two stacked TextViews swap roles every
 * step, and firstShown tracks which one is current. start schedules a Timer whose tasks post the
 * work to a Handler created in the constructor, so the view changes run on the thread that built
 * the view; stop cancels the timer. The index is kept across stop and start, so a restart resumes
 * after the last text shown.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalbelio.MPNavigator;
import com.dalbelio.utils.TLUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TLSlideView extends FrameLayout {
	public MPNavigator navigator;

	private Timer timer;
	private int index = -1;
	private Handler handler;
	private boolean firstShown = true;
	/**
	 * In each pair, first is the text shown and second is the key setContents uses to spot
	 * duplicates.
	 */
	private List<Pair<String, String>> contents = new ArrayList<Pair<String, String>>(0);

	private TextView textView;
	private TextView textView2;
	public  int displayWidth;
	public TLSlideView(Context context) {
		this(context, null);
	}

	public TLSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final int PADDING = TLUtility.getPixelFromDip(context, 10);
		final int FONTSIZE = TLUtility.getPixelFromDip(context, 9);

		handler = new Handler();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// Both views fill the same frame and start invisible, so nothing shows until the first
		// tick.
		this.textView = new TextView(context);
		this.textView.setSingleLine(true);
		this.textView.setPadding(PADDING, 0, PADDING, 0);
		this.textView.setTextSize(FONTSIZE);
		this.textView.setGravity(Gravity.CENTER_VERTICAL);
		this.textView.setVisibility(View.INVISIBLE);
		this.textView.setEllipsize(TruncateAt.END);
		this.addView(this.textView, params);

		this.textView2 = new TextView(context);
		this.textView2.setSingleLine(true);
		this.textView2.setPadding(PADDING, 0, PADDING, 0);
		this.textView2.setTextSize(FONTSIZE);
		this.textView2.setGravity(Gravity.CENTER_VERTICAL);
		this.textView2.setVisibility(View.INVISIBLE);
		this.textView2.setEllipsize(TruncateAt.END);
		this.addView(this.textView2, params);

		this.setBackgroundColor(Color.argb(128, 0, 0, 0));
	}

	public void setContents(List<Pair<String, String>> contents) {
		// Appends only pairs whose second value is not already among the existing entries. The
		// keys are collected before the loop, so duplicates inside the new list are not filtered.
		// Example: existing ("A","1") plus new ("B","1"), ("C","2"), ("D","2") adds C and D.
		// Nothing is ever removed.
		List<Object> tmpContents = new ArrayList<Object>();

		for(Pair<String, String> pair: this.contents) {
			tmpContents.add(pair.second);
		}

		for(Pair<String, String> pair: contents) {
			if(tmpContents.contains(pair.second)) {
				continue;
			}

			this.contents.add(pair);
		}
	}

	public void start() {
		this.timer = new Timer();
		// The first tick comes after 1000 ms, then one every 4100 ms, which leaves about 3.1 s
		// between the 1000 ms slides.
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						final int HEIGHT = TLUtility.getPixelFromDip(getContext(), 30);
						
					
						if(contents.size() > 0) {
							int prev = index;
							// The index wraps: with three entries, index 2 becomes 0. On the first
							// tick prev is -1, so the outgoing text is empty.
							int current = (++index) % contents.size();
							index = current;

							String prevString = (prev == -1) ? "" : contents.get(prev).first;
							String currentString = (current == -1) ? "" : contents.get(current).first;

							// firstShown says whether textView, not textView2, is on screen; the outgoing
							// text goes to that view and the incoming text to the other.
							if(firstShown) {
								textView.setText(prevString);
								textView2.setText(currentString);
							} else {
								textView.setText(currentString);
								textView2.setText(prevString);
							}

							textView.setVisibility(View.VISIBLE);
							textView2.setVisibility(View.VISIBLE);

							// HEIGHT is 30 dp. The outgoing view moves from 0 to -HEIGHT and the
							// incoming view from +HEIGHT to 0, over the same second.
							TranslateAnimation out = new TranslateAnimation(0, 0, 0, -HEIGHT);
							out.setDuration(1000);
							out.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									// After the slide the outgoing view is hidden and firstShown flips,
									// so the next tick reverses roles.
									if(firstShown) {
										textView.setVisibility(View.INVISIBLE);
										textView2.setVisibility(View.VISIBLE);
									} else {
										textView.setVisibility(View.VISIBLE);
										textView2.setVisibility(View.INVISIBLE);
									}

									firstShown = !firstShown;
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationStart(Animation animation) {

								}
							});

							TranslateAnimation in = new TranslateAnimation(0, 0, HEIGHT, 0);
							in.setDuration(1000);

							// Only the out animation has the listener, so the role swap happens
							// once per tick, whichever view is sliding out.
							if(firstShown) {
								textView.startAnimation(out);
								textView2.startAnimation(in);
							} else {
								textView.startAnimation(in);
								textView2.startAnimation(out);
							}
						}					
					}
				});
			}
		}, 1000, 4100);
	}

	public void stop() {
		// The timer is null if start was never called.
		if(this.timer != null) {
			this.timer.cancel();
		}
	}
}
