// Stand-in for greendroid.widget.AsyncImageView (GreenDroid, never published): an ImageView that
// shows its default image, then the image at its URL, loaded off the main thread by the app's
// own com.dalbelio.utils.ImageLoader.
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbelio.utils.ImageLoader;
import com.dalbelio.views.ImageInsertable;

public class AsyncImageView extends ImageView implements ImageInsertable {
    private final ImageLoader loader;
    private String url;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = ImageLoader.getInstance(context);
    }

    public void setDefaultImageResource(int resId) {
        loader.setStub(this, resId);
    }

    public void setUrl(String url) {
        this.url = url;
        loader.displayImage(this, url);
    }

    @Override
    public void setStubImageDrawable(String url, Drawable d) {
        setImageDrawable(d);
    }

    @Override
    public void setStubImageResource(String url, int resId) {
        setImageResource(resId);
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // a row view is reused: drop an image that arrives for a URL it no longer shows
        if (url.equals(this.url)) {
            setImageBitmap(bitmap);
        }
    }
}
