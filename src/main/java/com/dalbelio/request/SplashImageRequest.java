/*
 * Downloads the splash image unsigned with the poll option, which sets the request's cache time to
 * -1, and decodes the bytes into a Bitmap.
 */
package com.dalbelio.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SplashImageRequest extends TLHttpRequest {
	
	private String splashImageURL;

	public SplashImageRequest(Context context, String splashImageURL) {
		super(context);
		this.splashImageURL = splashImageURL;
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public Object performRequest() throws Exception {
		byte[] bytes = sendUnsignedRequestBytes(splashImageURL, true);
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return image;
	}

}
