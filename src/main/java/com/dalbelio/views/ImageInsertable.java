/*
 * Lets an image loader reach a view's Context, give it a placeholder drawable or resource for a
 * URL, and pass it the loaded bitmap.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageInsertable {
	public Context getContext();
	public void setStubImageDrawable(String url, Drawable d);
	public void setStubImageResource(String url, int resId);
	public void onBitmapLoaded(String url, Bitmap bitmap);
}
