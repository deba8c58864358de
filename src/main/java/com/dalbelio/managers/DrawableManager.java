/*
 * Loads drawables from URLs with HTTP GET and caches them by URL as soft references in a
 * synchronised map. fetchDrawable returns a cached drawable while it is still reachable, and
 * otherwise downloads and caches it. Each OnThread method first applies any cached drawable, then
 * fetches on a new thread and messages a Handler. The Handler applies the result to a tab bar
 * button, a view background, a button or an image view. Those Handlers bind to the calling
 * thread's Looper, so the calling thread needs one.
 */
package com.dalbelio.managers;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DrawableManager {
	
    /**
     * Soft references let the garbage collector free images under memory pressure, so a key can
     * remain while its drawable is gone.
     */
    private final Map<String, SoftReference<Drawable>> drawableMap;

    public DrawableManager() {
        drawableMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    /**
     * A cached key whose reference was cleared is fetched again. Errors are printed and give null
     * without caching.
     */
    public Drawable fetchDrawable(String urlString) {
        if (drawableMap.containsKey(urlString)) {
            Drawable drawable = drawableMap.get(urlString).get();
            if (drawable != null) {
                return drawable;
            }
        }

        try {
            // fetch gives the response body, which createFromStream decodes. A body that cannot be
            // decoded is cached as a null reference and fetched again next time.
            InputStream is = fetch(urlString);
            // The map is synchronised, since background threads write to it while the main thread
            // reads it.
            SoftReference<Drawable> reference = new SoftReference<Drawable>(Drawable.createFromStream(is, "src"));
            drawableMap.put(urlString, reference);
            return (reference.get());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public void fetchTabbarButtonImageOnThread(final String urlString, final Button button, final Rect size) {
        // A cached hit is shown at once at the given size but without the white tint. The thread
        // still runs, and its message applies the tinted version.
        if (drawableMap.containsKey(urlString)) {
            Drawable drawable = drawableMap.get(urlString).get();
            if (drawable != null) {
                drawable.setBounds(0, 0, size.right, size.bottom);
                button.setCompoundDrawables(null, drawable, null, null);
            }
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Reads the drawable from the map instead of the message, and returns when the
                // fetch failed and left no usable entry.
                SoftReference<Drawable> reference = drawableMap.get(urlString);
                Drawable drawable = reference == null ? null : reference.get();
                if (drawable == null) {
                    return;
                }
                drawable.setBounds(0, 0, size.right, size.bottom);
                // SRC_ATOP with white recolours every visible pixel white and keeps the image's
                // alpha, so the icon shows as a white silhouette.
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                button.setCompoundDrawables(null, drawable, null, null);
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };

        thread.start();
    }

    public void fetchDrawableBackgroundImageOnThread(final String urlString, final View view) {

        if (drawableMap.containsKey(urlString)) {
            view.setBackgroundDrawable(drawableMap.get(urlString).get());
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Fetch errors are not cached, so a failed download leaves no key and the
                // background stays as it was.
                if (!drawableMap.containsKey(urlString)) {
                    return;
                }
                view.setBackgroundDrawable(drawableMap.get(urlString).get());
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };

        thread.start();
    }

    public void fetchDrawableButtonImageOnThread(final String urlString, final Button button) {
        if (drawableMap.containsKey(urlString)) {
            // Uses the drawable's intrinsic size, unlike the tab bar method, which takes an
            // explicit size.
            button.setCompoundDrawablesWithIntrinsicBounds(null, drawableMap.get(urlString).get(), null, null);
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (!drawableMap.containsKey(urlString)) {
                    return;
                }
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawableMap.get(urlString).get(), null, null);
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };

        thread.start();
    }

    public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageDrawable(drawableMap.get(urlString).get());
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // A failed fetch posts a null object and the image view is left untouched;
                // otherwise the object is used as a BitmapDrawable.
                if (message.obj == null) {
                    return;
                }
                // extractAlpha gives a blurred copy of the image's alpha channel with radius 5,
                // plus the offset of that mask from the image.
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        		Paint blurPaint = new Paint();
        		blurPaint.setMaskFilter(blurMaskFilter);
        		
                int[] offset = new int[2];
                Bitmap image = ((BitmapDrawable) message.obj).getBitmap();
        		Bitmap shadow = image.extractAlpha(blurPaint, offset);
        		// The mask is copied as a mutable ARGB_8888 bitmap so a Canvas can draw the image
        		// over it.
        		Bitmap renderedImage = shadow.copy(Bitmap.Config.ARGB_8888, true);
        		Canvas canvas = new Canvas(renderedImage);
        		// Undoing the offset lines the image up with its shadow, one pixel higher so more
        		// shadow shows below. If the offset were (-5, -5), the image would be drawn at (5,
        		// 4).
        		canvas.drawBitmap(image, -offset[0], -offset[1] - 1, null);
        		
                imageView.setImageBitmap(renderedImage);
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };

        thread.start();
    }

    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
        // A new client per download; the returned stream is the response entity's content, which
        // fetchDrawable decodes.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        return response.getEntity().getContent();
    }
}
