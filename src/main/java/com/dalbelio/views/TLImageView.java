/*
 * An ImageView that shows a picture from a url. A bitmap already in the image cache is shown at
 * once; otherwise the default drawable is shown while an asynchronous request fetches the bytes.
 * The downloaded bitmap is decoded, then handed to a Handler that caches it and sets it.
 * requestTag makes sure only the latest setUrl call can change the picture.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbelio.request.TLRequest;

import greendroid.util.GDUtils;

public class TLImageView extends ImageView {
	/**
	 * The last downloaded drawable. Once it is set, setDefaultImage no longer replaces the shown
	 * image.
	 */
	private Drawable drawable;
	private Drawable defaultDrawable;
	private String url;
	private long requestTag = 0;
	public TLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TLImageView(Context context) {
		super(context);
	}
	
	public void setUrl(String _url) {
		url = _url;
		// Each call, a cached one too, marks the latest request; an older one that finishes later
		// is dropped in onFinish and in the posted runnable.
		requestTag++;
		Bitmap bitmap = GDUtils.getImageCache(getContext()).get(_url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
		else {
			setImageDrawable(defaultDrawable);
			// new Handler() binds to the calling thread's Looper, so setUrl must be called on a
			// thread that has one, and the runnable below then runs there.
			final Handler handler = new Handler();
			TLRequest request = new TLRequest(getContext(), _url);
			request.tag = requestTag;
			request.cacheTime = -1L;
			request.task = new TLRequest.Task() {

				@Override
				public void onStart(TLRequest request) {
				}

				@Override
				public void onFinish(TLRequest request) {
					// ignore responses of superseded requests
					if (request.tag != requestTag) {
						return;						
					}
					// With null data nothing is posted, and the default image stays, just as it
					// does on an error.
					byte[] data = request.getResponseBytes();
					if(data != null) {
						// decodeByteArray returns null for bytes it cannot decode; the runnable
						// checks for that. For example, setUrl(a) gets tag 1 and setUrl(b) gets
						// tag 2, so a late reply to a sees 1 != 2 and is dropped.
						final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						handler.post(new Runnable() {

							public void run() {
								if (bitmap != null && request.tag == requestTag) {
									// The tag is checked again, so the url field still belongs to
									// this request.
									GDUtils.getImageCache(getContext()).put(url, bitmap);
									drawable = new BitmapDrawable(bitmap);
									setImageDrawable(drawable);
								}
							}
						});
					}
				}

				@Override
				public void onError(TLRequest request, String error) {
				}				
			};
			request.sendAsynchronous();
		}
	}
	
	public void setDefaultImage(int id) {
		// The resource is decoded to a bitmap and wrapped, so the default is always a
		// BitmapDrawable here.
		defaultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), id));
		setDefaultImage();
	}
	
	public void setDefaultImage(Bitmap bitmap) {
		defaultDrawable = new BitmapDrawable(bitmap);
		setDefaultImage();
	}
	
	public void setDefaultImage(Drawable background) {
		defaultDrawable = background;
		setDefaultImage();
	}
	
	/**
	 * The default is shown only while no downloaded drawable has been stored.
	 */
	private void setDefaultImage() {
		if (drawable == null) {
			setImageDrawable(defaultDrawable);
		}
	}

}
