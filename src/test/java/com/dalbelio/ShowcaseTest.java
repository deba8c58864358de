/*
 * Covers the showcase login flow. logIn boots MainActivity, which leads to the showcase screen
 * with its welcome dialog. It then fills in the account, password and app code, taps go, and waits
 * for either outcome. On success the launcher's icon starts the chosen app's splash page, and the
 * app code is remembered; on refusal an error dialog shows and nothing starts.
 */
package com.dalbelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbelio.activities.WebSplashActivity;
import com.dalbelio.component.ShowcaseActivity;
import com.dalbelio.component.ShowcaseLauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The showcase build (runs in mvn -Pshowcase): log in with a showcase account and launch its app. */
public class ShowcaseTest extends ServiceTest {

    /** Starts the app as the launcher does, logs in on the showcase screen it opens, and waits for the answer. */
    private ShowcaseActivity logIn(String user, String password, String appCode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike the push tap, no looper clock is advanced; plain idling is enough for the boot to
        // finish here.
        waitFor(main::isFinishing);
        ShowcaseActivity showcase = (ShowcaseActivity) start(shadowOf(main).getNextStartedActivity());
        // The welcome dialog is kept so the wait below can tell a newer dialog apart from it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to the showcase", shadowOf((AlertDialog) notice).getTitle().toString());
        ((EditText) showcase.findViewById(R.id.showcase_id_edit_text)).setText(user);
        ((EditText) showcase.findViewById(R.id.showcase_password_edit_text)).setText(password);
        ((EditText) showcase.findViewById(R.id.showcase_appcode_edit_text)).setText(appCode);
        showcase.findViewById(R.id.go_button).performClick();
        // Ends on a started screen or on a new dialog that is not the progress dialog, which shows
        // while the request is in flight.
        waitFor(() -> shadowOf(showcase).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != notice && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return showcase;
    }

    @Test
    public void logInAndLaunchTheApp() {
        ShowcaseActivity showcase = logIn("owner", "owner1234", "sample");
        ShowcaseLauncherActivity launcher = (ShowcaseLauncherActivity) start(shadowOf(showcase).getNextStartedActivity());
        Button icon = launcher.findViewById(R.id.showcase_launcher_icon_button);
        assertEquals("Sample Shop", icon.getText().toString());
        assertEquals(12, ((BitmapDrawable) icon.getCompoundDrawables()[1]).getBitmap().getWidth()); // the app's icon72
        icon.performClick();
        // The looper clock moves 1 s per round until the launcher finishes and hands off to the
        // splash.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return launcher.isFinishing();
        });
        WebSplashActivity splash = (WebSplashActivity) start(shadowOf(launcher).getNextStartedActivity());
        assertEquals("http://localhost:18080/app/101/splash.html", shadowOf((WebView) splash.findViewById(R.id.webView)).getLastLoadedUrl());
        // The account is kept for next time.
        ShowcaseActivity again = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        assertEquals("sample", ((TextView) again.findViewById(R.id.showcase_appcode_edit_text)).getText().toString());
    }

    @Test
    public void refusedLoginShowsTheError() {
        ShowcaseActivity showcase = logIn("owner", "wrong", "sample");
        // A refused login starts no screen and shows showcase_login_error instead.
        assertNull(shadowOf(showcase).getNextStartedActivity());
        assertEquals(app.getString(R.string.showcase_login_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
