package com.dalbelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.MigrationManager;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.managers.UserManager;
import com.dalbelio.stub.ContentService;
import com.dalbelio.utils.ImageLoader;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;
import com.dalbelio.web.URLManager;
import com.orhanobut.logger.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in content service on localhost:18080. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected ContentService service;
    protected MPApplication app;

    @Before
    public void startService() throws Exception {
        service = new ContentService();
        // The port every URL in these tests uses.
        service.start(18080);
        app = (MPApplication) RuntimeEnvironment.getApplication();
        Logger.clearLogAdapters();
        // Each test is a new process for the app: its singletons start empty.
        clearSingletons(MPConfiguration.class, MPNavigator.class, UserManager.class, CouponManager.class,
                BadgeManager.class, NavigationManager.class, MigrationManager.class, URLManager.class, ImageLoader.class,
                LocalBroadcastManager.class);
    }

    /** Empties each class's static field of its own type, so its getInstance makes a new one. */
    protected static void clearSingletons(Class<?>... classes) throws IllegalAccessException {
        // Only fields whose type is exactly the class are cleared; a singleton held under another
        // type is left as it is.
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void stopService() {
        // Stopped after each test so the next test can start on the same port.
        service.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the app started has made the condition true. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15 s deadline. Each round runs the main looper, then checks, then sleeps 20 ms so the
        // app's background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Loads the sample app's configuration as the boot does. */
    protected void loadConfiguration() {
        // refresh must report success; the app id comes from the app's resources.
        assertTrue(app.refresh(app.getString(R.string.app_id), null));
    }

    /** Opens a route as the app's pages and menus do, and returns the screen it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(String route, Bundle extras) {
        // A bare Activity as the caller, so the navigator's started intent can be read from its
        // shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        app.getNavigator().startActivity(from, route, extras);
        return (T) start(shadowOf(from).getNextStartedActivity());
    }

    /** Waits for the screen's list to hold n rows and returns it. */
    protected static TLListView rows(Activity screen, int id, int n) {
        TLListView list = ((TLListLayout) screen.findViewById(id)).getListView();
        waitFor(() -> list.getData().size() == n);
        return list;
    }

    /** The text a row shows in one of its views ("" when hidden). */
    protected static String text(TLListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Taps a row; returns what it starts. */
    protected static Intent tap(Activity screen, TLListView list, int row) {
        // A freshly built row serves as the clicked view; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    protected static Activity start(Intent intent) {
        // Fails the test when nothing was started, or when the manifest does not declare the
        // target screen.
        assertNotNull("no screen started", intent);
        assertNotNull("not in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        try {
            // Needs an explicit component; an implicit intent has none here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the screen through create, start and resume.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
