/*
 * Maps short url keys such as "home" or "coupon/item" to activity classes, and starts those
 * activities by key. A single shared instance is created lazily. refreshUrl fills its table from
 * the configuration, and the album entries depend on how many album categories there are.
 * startActivity launches only keys already registered, while startActivityForResult rebuilds the
 * table once on a miss before giving up. Each successful launch records its key in mLastUrl.
 */
package com.dalbelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalbelio.activities.AgreementActivity;
import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.activities.MapActivity;
import com.dalbelio.activities.ProfileActivity;
import com.dalbelio.activities.UserMigrationActivity;
import com.dalbelio.activities.UserRegisterActivity;
import com.dalbelio.activities.WebActivity;
import com.dalbelio.activities.WebSplashActivity;
import com.dalbelio.component.AlbumActivity;
import com.dalbelio.component.AlbumContainerActivity;
import com.dalbelio.component.AlbumItemActivity;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardContainerActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CatalogActivity;
import com.dalbelio.component.CatalogContainerActivity;
import com.dalbelio.component.CatalogItemWebActivity;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.component.InfoActivity;
import com.dalbelio.component.InquiryActivity;
import com.dalbelio.component.InquiryFinishActivity;
import com.dalbelio.component.LinkActivity;
import com.dalbelio.component.MCActivity;
import com.dalbelio.component.MapListActivity;
import com.dalbelio.component.PanoramaActivity;
import com.dalbelio.component.PunchActivity;
import com.dalbelio.component.PushActivity;
import com.dalbelio.component.ReservationActivity;
import com.dalbelio.component.RssActivity;
import com.dalbelio.component.RssItemActivity;
import com.dalbelio.component.ShowcaseLauncherActivity;
import com.dalbelio.component.TestbedActivity;
import com.dalbelio.component.TwitterActivity;
import com.dalbelio.component.YoutubeActivity;
import com.dalbelio.configuration.MPConfiguration;

import java.util.Hashtable;

public class MPNavigator {

    /**
     * volatile makes the instance fully constructed before other threads can see it through the
     * unsynchronized first check in getInstance.
     */
    private static volatile MPNavigator navigator = null;
    /**
     * A Hashtable throws NullPointerException for a null key, so every lookup needs a non-null
     * url.
     */
    private Hashtable<String, Class<?>> urlMap;

    /**
     * Key of the most recent successful launch from either start method.
     */
    private String mLastUrl;


    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from each creating one.
     */
    public static MPNavigator getInstance() {
        if (navigator == null) {
            synchronized (MPNavigator.class) {
                if (navigator == null) {
                    navigator = new MPNavigator();
                    navigator.mLastUrl = null;
                }
            }
        }

        return navigator;
    }

    /**
     * The constructor is public, so instances made directly have their own empty table, separate
     * from the shared instance.
     */
    public MPNavigator() {
        urlMap = new Hashtable<>();
    }


    public void addUrl(String url, Class<?> activity) {
        urlMap.put(url, activity);
    }

    public void removeUrl(String url) {
        urlMap.remove(url);
    }

    public boolean startActivity(Context context, String url) {
        return startActivity(context, url, null);
    }

    public Class<?> getUrlClass(String url) {
        return urlMap.get(url);
    }

    public boolean isValidUrl(String url) {
        Class<?> cls = urlMap.get(url);
        return (cls == null)? false: true;

    }

    /**
     * Returns false without launching when the key is unknown; unlike startActivityForResult, it
     * does not rebuild the table. For "home", CLEAR_TOP brings an existing home activity forward
     * and finishes the activities above it.
     */
    public boolean startActivity(Context context, String url, Bundle bundle) {
        Class<?> cls = urlMap.get(url);
        if (cls != null) {
            Intent intent = new Intent(context, cls);
            if (url.equals("home")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if ( bundle != null ) {
                intent.putExtras(bundle);
            }

            mLastUrl = url;
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * On a miss, the table is rebuilt from the MPConfiguration singleton and the key is looked up
     * once more. If it is still missing, the method returns false.
     */
    public boolean startActivityForResult(Activity activity, String url, Bundle bundle, int requestCode) {
        Class<?> cls = urlMap.get(url);
        if (cls == null) {
            // Unknown url: rebuild the url table and look it up again
            refreshUrl( activity, MPConfiguration.getInstance() );
            cls = urlMap.get(url);
        }
        if (cls != null) {
            Intent intent = new Intent(activity, cls);
            if (url.equals("home")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if ( bundle != null ) {
                intent.putExtras(bundle);
            }

            mLastUrl = url;
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Entries are added or overwritten but never removed, so keys from earlier calls persist. For
     * example, "album_item" stays registered after a later configuration drops to one album
     * category. When album is null, no "album" key is added, but "album/item" always is.
     */
    public void refreshUrl(Context context, MPConfiguration configuration ) {

        if (configuration.components.album != null) {
            // With more than one category, "album" opens a container and "album_item" opens the
            // per-category list. With exactly one, or zero, "album" goes straight to
            // AlbumActivity.
            if( configuration.components.album.category.length > 1 ) {
                addUrl("album", AlbumContainerActivity.class);
                addUrl("album_item", AlbumActivity.class);
            }
            else {
                addUrl("album", AlbumActivity.class);
            }
        }
        addUrl("album/item", AlbumItemActivity.class);

        addUrl("home", HomeWebActivity.class);

        addUrl("board", BoardContainerActivity.class);
        addUrl("board_item", BoardActivity.class);
        addUrl("board/item", BoardItemActivity.class);

        addUrl("catalog", CatalogContainerActivity.class);
        addUrl("catalog_item", CatalogActivity.class );
        addUrl("catalog/item", CatalogItemWebActivity.class);

        addUrl("mc", MCActivity.class);
        addUrl("inquiry", InquiryActivity.class);
        addUrl("inquiry/finish", InquiryFinishActivity.class);
        addUrl("testbed", TestbedActivity.class);
        addUrl("coupon", CouponActivity.class);
        addUrl("coupon/item", CouponItemActivity.class);
        addUrl("twitter", TwitterActivity.class);
        addUrl("youtube", YoutubeActivity.class);
        addUrl("link", LinkActivity.class);
        addUrl("map", MapListActivity.class);
        addUrl("map_full", MapActivity.class);
        addUrl("info", InfoActivity.class);
        addUrl("rss", RssActivity.class);
        addUrl("rss/item", RssItemActivity.class);
        addUrl("reservation", ReservationActivity.class);
        addUrl("showcase/launcher", ShowcaseLauncherActivity.class);
        addUrl("push", PushActivity.class);
        addUrl("punch", PunchActivity.class);
        // "punch" and "stamp" open the same activity, as "vr" and "panorama" do below.
        addUrl("stamp", PunchActivity.class);
        addUrl("vr", PanoramaActivity.class);
        addUrl("panorama", PanoramaActivity.class);

        addUrl("web", WebActivity.class);
        addUrl("splash", WebSplashActivity.class);

        addUrl("profile", ProfileActivity.class);
        addUrl("migration", UserMigrationActivity.class);
        addUrl("register", UserRegisterActivity.class);
        addUrl("agreement", AgreementActivity.class);

    }

}
