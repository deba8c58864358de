/*
 * Lets the user switch push notifications on or off by registering or unregistering the device
 * token through MPNotificationManager. Each button press starts that change and a
 * RunningCheckAsyncTask, which gets a check for the expected token state and a post hook that
 * records the notification setting and updates the buttons. refreshPushStatus picks the image and
 * the visible button from whether a token is registered, and it runs on create and on every
 * resume. In the showcase build both buttons are disabled and the screen shows the on state.
 */
package com.dalbelio.component;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.managers.MPNotificationManager;

public class PushActivity extends MPActivity implements View.OnClickListener {

    public static final String PREF_SUBSCRIBED = "PushActivity.pref_subscribed";

    /**
     * Timing values in milliseconds, passed to every RunningCheckAsyncTask this screen creates.
     */
    private int CHECK_INTERVAL = 500;                       // 500ms
    private int CHECK_DURATION = 7000;                      // 7 seconds

    private View okButton;
    private View cancelButton;
    private ImageView pushImage;
    private TextView description;

    /**
     * The last check task started; onClick uses it to ignore a press while a task is still
     * running.
     */
    private RunningCheckAsyncTask checkTask;
    private MPConfiguration configuration;

    @Override
    protected void onResume() {
        super.onResume();
        refreshPushStatus();
    }

    /**
     * true asks MPNotificationManager to register the device token and false to unregister it;
     * this screen sees the outcome only through isDeviceTokenRegistered.
     */
    private void startRegistration(boolean registered) {
        MPNotificationManager.registerDeviceToken(this, registered);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.push_layout);

        configuration = getConfiguration();
        setTitle(configuration.components.push.title);

        pushImage = (ImageView) findViewById(R.id.push_image);
        okButton = findViewById(R.id.push_ok_button);
        cancelButton = findViewById(R.id.push_cancel_button);
        description = (TextView) findViewById(R.id.push_description_text);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        okButton.setBackgroundColor(configuration.components.home.navigationBarTintColor);
        cancelButton.setBackgroundColor(configuration.components.home.navigationBarTintColor);

        description.setTextColor(Theme.contentText);
        description.setText(R.string.push_description);

        // SHOW CASE APP
        if(getResources().getBoolean(R.bool.showcase)) {
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);
            description.setText(R.string.push_showcase_description);
        }

        findViewById(R.id.push_layout);
        refreshPushStatus();
    }

    private void refreshPushStatus() {



        // Registered (or showcase) shows the on image with only the cancel button; otherwise the
        // off image with only the OK button, so exactly one of the two is visible.
        if(MPNotificationManager.isDeviceTokenRegistered(this) || getResources().getBoolean(R.bool.showcase)) {
            pushImage.setImageResource(R.drawable.push_image_on);
            showCancelButton();
        } else {
            pushImage.setImageResource(R.drawable.push_image_off);
            showOkButton();
        }
    }

    @Override
    public void onClick(View view) {

        // A task still running swallows the click, so registration cannot be toggled twice at
        // once; a task in any other state is cancelled and replaced.
        if(checkTask != null) {
            if(checkTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            } else {
                checkTask.cancel(true);
            }
        }

        switch (view.getId()) {
            case R.id.push_ok_button:

                startRegistration(true);

                // The check passes once a token is registered. The post hook then marks
                // notifications on and re-reads the token state, so the image and buttons follow
                // the real registration.
                checkTask = new RunningCheckAsyncTask(this,
                        CHECK_INTERVAL,
                        CHECK_DURATION,
                        getString(R.string.push_progress_ok), new RunningCheckAsyncTask.CheckProcess() {

                    @Override
                    public boolean check() {
                        return MPNotificationManager.isDeviceTokenRegistered(PushActivity.this);
                    }
                }, configuration.getBundleDisplayName(this), getString(R.string.push_failed_message));
                checkTask.setBackgroundHook(new Runnable() {

                    @Override
                    public void run() {


                    }
                });
                checkTask.setPostHook(new Runnable() {

                    @Override
                    public void run() {
                        MPNotificationManager.setNotificationOn(PushActivity.this, true);
                        showCancelButton();
                        refreshPushStatus();

                    }
                });


                break;
            case R.id.push_cancel_button:

                startRegistration(false);

                // Mirror of the OK path: the check passes once the token is gone, and the post
                // hook marks notifications off.
                checkTask = new RunningCheckAsyncTask(this,
                        CHECK_INTERVAL,
                        CHECK_DURATION,
                        getString(R.string.push_progress_cancel), new RunningCheckAsyncTask.CheckProcess() {

                    @Override
                    public boolean check() {
                        return !MPNotificationManager.isDeviceTokenRegistered(PushActivity.this);
                    }
                }, configuration.getBundleDisplayName(this), getString(R.string.push_failed_message));
                checkTask.setBackgroundHook(new Runnable() {

                    @Override
                    public void run() {


                    }
                });
                checkTask.setPostHook(new Runnable() {

                    @Override
                    public void run() {
                        MPNotificationManager.setNotificationOn(PushActivity.this, false);
                        showOkButton();
                        refreshPushStatus();
                    }
                });


                break;

            default:
                break;
        }

        // Runs whichever task the switch just built; both button cases assign checkTask before
        // this point.
        checkTask.execute();
    }

    private void showOkButton() {
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    private void showCancelButton() {
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }
}
