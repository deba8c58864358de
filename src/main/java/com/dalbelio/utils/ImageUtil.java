package com.dalbelio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;

/**
 * Bitmap decoding for ImageLoader and drawable-to-bitmap conversion.
 */
public class ImageUtil {

	/**
	 * Null when the file is missing or cannot be decoded. With inSampleSize true every second
	 * pixel is dropped in each direction, to save memory.
	 */
	public static Bitmap decodeFile(File file, boolean inSampleSize) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (inSampleSize) {
			// Halves width and height, leaving about a quarter of the pixels. For example, 800x600
			// decodes to 400x300.
			options.inSampleSize = 2;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * compressRatio is the output size in percent of the decoded size; 100 or more keeps it as
	 * it is. Null when the stream cannot be decoded.
	 */
	public static Bitmap decodeInputStream(InputStream is, int compressRatio) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		// A ratio of zero or less also returns the decoded bitmap unscaled.
		if (bitmap == null || compressRatio >= 100 || compressRatio <= 0) {
			return bitmap;
		}
		// Integer percent: 640 px at 50 gives 320. The floor of 1 px keeps tiny images valid at
		// low ratios.
		int width = Math.max(1, bitmap.getWidth() * compressRatio / 100);
		int height = Math.max(1, bitmap.getHeight() * compressRatio / 100);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size
	 * (1 px where it has none). Null for a null drawable.
	 */
	public static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// The same bitmap the drawable draws, so changing it changes the drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, such as a plain colour, hence the 1 px
		// floor.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A drawable draws only inside its bounds. This call leaves the drawable's bounds changed.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
