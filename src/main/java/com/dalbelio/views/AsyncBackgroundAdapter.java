/*
 * Lets a plain View take a downloaded or local image as its background by acting as the
 * ImageInsertable target of ImageLoader. setUrl hands this adapter to the loader, and the loaded
 * and stub callbacks route into setImageBitmap, or to a transparent background for a non-positive
 * resource id. FIT_XY stretches the bitmap over the whole view, while FIT_TOP matches its width to
 * the view and anchors it at the top, cropping or padding below.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalbelio.utils.ImageLoader;
import com.dalbelio.utils.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AsyncBackgroundAdapter implements ImageInsertable {
    public enum ScaleType {
        FIT_XY,
        FIT_TOP
    }

    /**
     * Held weakly so the adapter does not keep the context alive; getContext returns null once it
     * has been collected.
     */
    private WeakReference<Context> contextRef;
    private ImageLoader downloader;
    private View parentView;
    private int alpha;
    /**
     * Keyed tags for callers, kept on the adapter rather than on the view.
     */
    private HashMap<Integer, Object> tagTable;
    private ScaleType type;

    public AsyncBackgroundAdapter(Context context, View view) {
        this(context, view, ScaleType.FIT_XY);
    }

    public AsyncBackgroundAdapter(Context context, View view, ScaleType type) {
        contextRef = new WeakReference<Context>(context);
        this.parentView = view;
        this.downloader = ImageLoader.getInstance(context);
        // 255 is fully opaque; the alpha set here is applied to the cropped drawable in the
        // FIT_TOP branch.
        this.alpha = 255;
        tagTable = new HashMap<Integer, Object>();
        this.type = type;
    }

    public void setTag(int key, Object tag) {
        tagTable.put(key, tag);
    }

    public Object getTag(int key) {
        return tagTable.get(key);
    }

    @Override
    public Context getContext() {
        return contextRef.get();
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if(null == bitmap) {
            return;
        }

        switch(type) {
            case FIT_XY:
                parentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                break;

            case FIT_TOP:
            default:
                // Posted to the view's queue so its width and height are read when the message
                // runs rather than now, which matters when the adapter is fed before layout.
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int bitmapWidth = bitmap.getWidth();
                            // Height of the part of the bitmap that matches the view's aspect
                            // ratio at full bitmap width: a 400x600 bitmap on a 200x100 view gives
                            // (400/200)*100 = 200, so the top 400x200 is kept. A zero view height
                            // gives 0 and the background is left alone.
                            int cropedHeight = (int) (((float) bitmapWidth / (float) parentView.getWidth()) * parentView.getHeight());
                            if (cropedHeight <= 0) {
                                return;
                            } else if (cropedHeight < bitmap.getHeight()) {
                                // 背景ビットマップの方が大きい
                                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, cropedHeight);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(croppedBitmap);
                                bitmapDrawable.setAlpha(alpha);
                                parentView.setBackgroundDrawable(bitmapDrawable);
                            } else {
                                // 背景ビットマップの方が小さい
                                int backgroundWidth = parentView.getWidth();
                                // Bitmap shorter than the view's ratio: 400x100 on 200x100 gives
                                // 200 >= 100, so it is scaled to 200 wide and 100*(200/400) = 50
                                // high and drawn at the top of a view-sized transparent bitmap,
                                // leaving the lower 50 pixels empty.
                                int scaledHeight = (int) ((float) bitmap.getHeight() * ((float) backgroundWidth / (float) bitmapWidth));
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, backgroundWidth, scaledHeight, true);

                                Bitmap backgroundBitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
                                // 背景ビットマップに描画する
                                Canvas canvas = new Canvas(backgroundBitmap);
                                Paint p = new Paint();
                                p.setColor(Color.TRANSPARENT);
                                canvas.drawRect(0, 0, backgroundWidth, scaledHeight, p);
                                canvas.drawBitmap(scaledBitmap, 0, 0, null);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(backgroundBitmap);
                                parentView.setBackgroundDrawable(bitmapDrawable);
                            }
                        } catch (OutOfMemoryError e) {
                            // On running out of memory the source bitmap is recycled, so callers
                            // must not reuse it, and the background is removed.
                            bitmap.recycle();
                            parentView.setBackgroundDrawable(null);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void setStubImageResource(String url, int resourceId) {
        setImageResource(resourceId);
    }

    @Override
    public void setStubImageDrawable(String url, Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        // Ids above zero are loaded from the context's resources; zero or less clears the
        // background to transparent.
        if(resId > 0) {
            setImageDrawable(getContext().getResources().getDrawable(resId));
        } else {
            parentView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        setImageBitmap(ImageUtil.getBitmap(drawable));
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setUrl(String url) {
        downloader.displayImage(this, url);
    }
}
