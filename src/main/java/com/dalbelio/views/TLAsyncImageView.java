/*
 * An ImageView that gets its pictures from the shared ImageLoader and receives results through the
 * ImageInsertable callbacks. It puts itself in front of any click listener the caller sets, so
 * every click first runs the caller's listener and then fades an optional "hiding" view in or out.
 * With touch darkening on, it puts a dark filter over the image from finger down until finger up
 * or cancel.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.AnimationUtil;
import com.dalbelio.utils.ImageLoader;

public class TLAsyncImageView extends ImageView implements OnClickListener, ImageInsertable {
	
	private Drawable defaultDrawable;
	protected ImageLoader downloader;
	/**
	 * The caller's listener, which onClick forwards to; the framework only ever sees this view as
	 * the listener.
	 */
	private View.OnClickListener listener;
	/**
	 * Each click toggles this view's visibility.
	 */
	private View hiding;
	private boolean isTouchDarken;
	
	public TLAsyncImageView(Context context) {
		super(context);
		init(context);
	}

	public TLAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.downloader = ImageLoader.getInstance(context);
		isTouchDarken = false;
	}

	/**
	 * Hands this view and the resource to the shared loader; the stub callbacks further down are
	 * how the image is then set on this view.
	 */
	public void setDefaultImageResource(int resid) {
		this.downloader.setStub(this, resid);
	}
	
	public void setDefaultImageDrawable(Drawable drawable) {
		this.downloader.setStub(this, drawable);
	}
	
	public void setBackgroundBorder() {
		setBackgroundResource(R.drawable.image_border);
		getBackground().setColorFilter(Theme.imageBorder, PorterDuff.Mode.SRC_IN);
	}
	
	/**
	 * Whichever of this method and setHidingView runs last decides whether clicks reach onClick.
	 * Passing null unregisters this view, so a hiding view set earlier stops toggling too.
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		if(l == null) {
			super.setOnClickListener(null);
		}
		else {
			super.setOnClickListener(this);
		}
		this.listener = l;
	}
	
	public void setUrl(String url) {
		this.downloader.displayImage(this, url);
	}
	
	/**
	 * compressRatio is passed unchanged to the loader.
	 */
	public void setUrl(String url, int compressRatio) {
		this.downloader.displayImage(this, url, compressRatio);
	}
	
	public void setHidingView(View hiding) {
		if(hiding == null) {
			super.setOnClickListener(null);
		}
		else {
			super.setOnClickListener(this);
		}
		this.hiding = hiding;
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	@Override
	public void setStubImageDrawable(String url, Drawable drawable) {
		setImageDrawable(drawable);		
	}

	@Override
	public void setStubImageResource(String url, int resid) {
		setImageResource(resid);
	}

	/**
	 * The caller's listener runs before the toggle. INVISIBLE counts as shown, so it also fades
	 * out to GONE.
	 */
	@Override
	public void onClick(View _v) {
		if(listener != null) {
			listener.onClick(_v);
		}
		//显示或者隐藏
		if(hiding != null) {
			if(hiding.getVisibility() != GONE) {
				Animation animation = AnimationUtil.fadeOutAnimation(200);
				hiding.setAnimation(animation);
				hiding.setVisibility(GONE);
			}
			else {
				Animation animation = AnimationUtil.fadeInAnimation(200);
				hiding.setAnimation(animation);
				hiding.setVisibility(VISIBLE);
			}
		}
	}
	
	public void setOnTouchDarken(boolean darken) {
		this.isTouchDarken = darken;
	}
	
	/**
	 * Other actions such as MOVE leave the current filter in place. Clearing with null also drops
	 * any color filter set elsewhere, for example by TLBlackIconButton.setIconColorFilter. super
	 * still handles the event, so clicks keep working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isTouchDarken) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// semi-transparent dark overlay while pressed
				setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
			}
			else if (MotionEvent.ACTION_UP == event.getAction() 
					|| MotionEvent.ACTION_CANCEL == event.getAction() ) {
				setColorFilter(null);
			}
			invalidate();
		}
		return super.onTouchEvent(event);
	}
}
