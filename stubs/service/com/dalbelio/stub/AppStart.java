/*
 * The start command (see README): runs the app in its host, Robolectric, as a phone would start it from the
 * launcher, against the stand-in content service, and prints the screen it ends on.
 */
package com.dalbelio.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalbelio.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ContentService service = new ContentService();
        service.start(18080);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            long end = System.currentTimeMillis() + 30000;
            while (!main.isFinishing() && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) {
                System.out.println("Ended on MainActivity" + (ShadowDialog.getLatestDialog() != null ? " with an alert" : ""));
                return;
            }
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            android.webkit.WebView web = findWebView(screen.getWindow().getDecorView());
            System.out.println("Ended on " + screen.getClass().getSimpleName()
                    + (web != null ? ", showing " + shadowOf(web).getLastLoadedUrl() : ""));
        } finally {
            service.stop();
        }
    }

    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
