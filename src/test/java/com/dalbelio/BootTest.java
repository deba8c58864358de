package com.dalbelio;

import android.app.AlertDialog;
import android.content.Intent;

import com.dalbelio.activities.HomeWebActivity;
import com.dalbelio.activities.WebSplashActivity;
import com.dalbelio.managers.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootTest extends ServiceTest {

    private Intent boot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return main.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutBootShowsTheSplashPage() {
        Intent next = boot();
        assertEquals(WebSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInBootShowsHome() {
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        Intent next = boot();
        assertEquals(HomeWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", UserManager.getInstance(app).getUserNumber());
    }

    @Test
    public void unreachableServiceUsesTheStoredConfiguration() {
        loadConfiguration();
        service.stop();
        Intent next = boot();
        assertEquals(WebSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noConfigurationShowsTheAlert() {
        service.stop();
        boot();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
