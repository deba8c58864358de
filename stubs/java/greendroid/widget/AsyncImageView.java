// Stand-in for greendroid.widget.AsyncImageView (GreenDroid, never published): an ImageView that
// shows its default image, then the image at its URL, loaded off the main thread by the app's
// own TLAsyncImageView.
package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbelio.views.TLAsyncImageView;

public class AsyncImageView extends TLAsyncImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
