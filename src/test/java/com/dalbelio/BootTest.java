/*
 * Boots the app's entry activity under Robolectric and checks which screen it starts next. The
 * outcome depends on login state, launch extras, a stored configuration and whether the service
 * answers. Each boot idles the main looper in one-second steps until the entry activity finishes
 * or an alert dialog appears, then reads the next started intent. Other cases move a stored legacy
 * stamp map into StampManager, and have two threads ask MPConfiguration for its instance while one
 * of them is still reading the stored file.
 */
package com.dalbelio;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.activities.WebSplashActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.UserManager;
import com.dalbelio.utils.StampManager;
import com.dalbelio.utils.TLUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootTest extends ServiceTest {

    /**
     * Boots with a plain launch intent that carries no app id or secret extras.
     */
    private Intent boot() {
        return boot(new Intent(app, MainActivity.class));
    }

    /**
     * When the boot ends on an alert instead of starting a screen, getNextStartedActivity returns
     * null, so only callers expecting a screen read its component.
     */
    private Intent boot(Intent launch) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Stops on whichever comes first, so a boot that ends on the alert does not keep
            // waiting for a finish.
            return main.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutBootShowsTheSplashPage() {
        assertEquals(WebSplashActivity.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void bootForAGivenAppSignsWithItsSecret() {
        Intent launch = new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_APP_ID, app.getString(R.string.app_id))
                .putExtra(MainActivity.EXTRA_APP_SECRET, app.getString(R.string.request_secret));
        assertEquals(WebSplashActivity.class.getName(), boot(launch).getComponent().getClassName());
    }

    @Test
    public void loggedInBootShowsHome() {
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        assertEquals(HomeWebActivity.class.getName(), boot().getComponent().getClassName());
        assertEquals("1001", UserManager.getInstance(app).getUserNumber());
    }

    @Test
    public void legacyStampCardIsUploadedThenHomeOpensOnce() {
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        loadConfiguration();
        HashMap<Integer, Long> legacy = new HashMap<>();
        // Key 0 is the first stamp and the value is its time in epoch milliseconds, the same value
        // the last assertion expects back from StampManager.
        legacy.put(0, 1600000000000L);
        TLUtility.writeToPrivateStorageWithAppId(app, legacy, "PunchSession.punch_date_map");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return main.isFinishing();
        });
        // Idles three more seconds so that a second, delayed start of the home screen would be
        // recorded before the null check below looks for one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(new Date(1600000000000L), StampManager.getDate(app, 0));
    }

    @Test
    public void unreachableServiceUsesTheStoredConfiguration() {
        loadConfiguration();
        service.stop();
        assertEquals(WebSplashActivity.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void aThreadAskingWhileTheStoredConfigurationIsReadGetsItWhole() throws Exception {
        loadConfiguration();
        // Drops the cached instance so the next getInstance has to read the stored configuration
        // from file.
        clearSingletons(MPConfiguration.class);
        MPConfiguration[] other = new MPConfiguration[1];
        Thread t = new Thread(() -> other[0] = MPConfiguration.getInstance(app));
        MPConfiguration read = MPConfiguration.getInstance(new ContextWrapper(app) {
            @Override
            public FileInputStream openFileInput(String name) throws FileNotFoundException {
                // Starts the second getInstance call while the first is inside its file read, and
                // gives it up to 300 ms to run before that read goes on.
                t.start();
                try { t.join(300); } catch (InterruptedException e) { throw new RuntimeException(e); }
                return super.openFileInput(name);
            }
        });
        t.join();
        assertTrue(read.isLoaded);
        // Both callers must get the one instance, fully loaded, rather than a second or half-read
        // one.
        assertSame(read, other[0]);
    }

    @Test
    public void noConfigurationShowsTheAlert() {
        service.stop();
        boot();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
