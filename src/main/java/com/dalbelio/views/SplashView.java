/*
 * Splash screen that inflates its layout, shows a splash image through AsyncBackgroundAdapter
 * fitted to the top, and starts an animated loading spinner during construction. When the showcase
 * boolean resource is true, a bundled splash image is set right away. Otherwise callers supply one
 * through the setters.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.R;

public class SplashView extends RelativeLayout {
	private AsyncBackgroundAdapter splashImage;
	private ImageView spinnerImage;

	public SplashView(Context context) {
		super(context);
		
		init(context, null);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.splash_view, this, true);
		
		splashImage = new AsyncBackgroundAdapter(context, this, AsyncBackgroundAdapter.ScaleType.FIT_TOP);
		spinnerImage = (ImageView) findViewById(R.id.splash_spinner);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplashView);
		a.getResourceId(R.styleable.SplashView_splashImage, 0);
		// recycle hands the TypedArray back to the framework and must come after the last read
		// from it.
		a.recycle();
		
		// The spinner's background must be set before startSpinner, which casts it to
		// AnimationDrawable, so the resource must be an animation list.
		setSpinnerImageResource(R.drawable.animation_list_loading_large);
		if (context.getResources().getBoolean(R.bool.showcase)) {
			setSplashImageResource(R.drawable.appzone_splash);
		}
		startSpinner();
	}
	
	public void setSplashImageDrawable(Drawable drawable) { splashImage.setImageDrawable(drawable); }
	public void setSplashImageResource(int resource) { splashImage.setImageResource(resource); }
	public void setSplashImageBitmap(Bitmap bitmap) { splashImage.setImageBitmap(bitmap); }
	public void setSpinnerImageResource(int resource) { spinnerImage.setBackgroundResource(resource); }
	
	public void startSpinner() {
		// The cast fails if the spinner background has been replaced with anything other than an
		// AnimationDrawable.
		final AnimationDrawable animation = (AnimationDrawable) spinnerImage.getBackground();
		// Posting defers start until the view's message queue runs it, after the constructor
		// returns; an AnimationDrawable started during construction may not animate.
		spinnerImage.post(new Runnable() {
			@Override
			public void run() {
				animation.start();
			}
		});
	}
}
