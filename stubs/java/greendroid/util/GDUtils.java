// Stand-in for greendroid.util.GDUtils (GreenDroid, never published): getImageCache gives one
// bitmap cache by URL for the whole app, the app's own com.dalbelio.utils.MemoryCache.
package greendroid.util;

import android.content.Context;

import com.dalbelio.utils.MemoryCache;

public class GDUtils {
    private static final MemoryCache imageCache = new MemoryCache();

    public static MemoryCache getImageCache(Context context) {
        return imageCache;
    }
}
