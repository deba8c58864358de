/*
 * Full-screen launcher shown after a showcase login; it displays the splash saved in app_splash.
 * It either shows a tappable icon button built from the configured name and the saved app_icon
 * file, or, when the EXTRA_SHOW_ICON extra is false, proceeds at once as if tapped. Proceeding may
 * fetch a 480 splash image through SplashImageRequest, whose result or failure comes back through
 * setData or setException. Both paths end in launchApp, which opens the splash route two seconds
 * later.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dalbelio.MPApplication;
import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.SplashImageRequest;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.SplashView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ShowcaseLauncherActivity extends Activity implements View.OnClickListener, Requestable {
    private static final int TAG_SPLASH_IMAGE = 2;
    public static final String EXTRA_SHOW_ICON = "ShowcaseLauncherActivity.extra_show_icon";
    /**
     * Created with the activity on the UI thread, so launchApp's delayed Runnable runs there.
     */
    private Handler handler = new Handler();
    private MPConfiguration configuration;
    private MPNavigator navigator;
    private SplashView imageView;
    private Button button;
    private MPApplication application;
    private Intent paramIntent;
    /**
     * Defaults to true, matching the default used when the extra is absent.
     */
    private boolean isShowIcon = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        application = (MPApplication)getApplication();
        configuration = application.getConfiguration();
        navigator = application.getNavigator();
        
        setContentView(R.layout.showcase_launcher_layout);
        
        paramIntent = getIntent();
        isShowIcon = paramIntent.getBooleanExtra(EXTRA_SHOW_ICON, true);
        
        button = (Button) findViewById(R.id.showcase_launcher_icon_button);
        imageView = (SplashView)findViewById(R.id.showcase_launcher_image_view);
        
        byte[] bytes = (byte[])TLUtility.readFromFile(this, "app_splash");
        // With no saved file, no splash bitmap is set here and the view waits for a downloaded
        // one, if any.
        if(bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setSplashImageBitmap(bitmap);
        }
        
        if(!isShowIcon) {
            // Calling onClick directly skips the icon step: the button is never configured and is
            // hidden at once.
            onClick(button);
        } else {
            setupIcon();
        }
    }
    
    private void setupIcon() {
        if(!TextUtils.isEmpty(configuration.bundleDisplayName)) {
            button.setText(configuration.bundleDisplayName);
        } else {
            button.setText("No Name");
        }
        
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        
        byte[] bytes = (byte[])TLUtility.readFromFile(this, "app_icon");
        Bitmap bitmap = null;
        if(bytes != null) {
            InputStream is = new ByteArrayInputStream(bytes);
            bitmap = BitmapFactory.decodeStream(is);
        }
        
        BitmapDrawable drawable = null;
        // With no saved icon, or icon bytes that do not decode, the bundled default_image is used
        // instead.
        if(bitmap == null) {
            drawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_image));
        } else {
            drawable = new BitmapDrawable(bitmap);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so a 78 dp square,
        // converted to pixels, is set before the drawable is placed above the text.
        int iconSize = TLUtility.getPixelFromDip(this, 78);
        Theme.setIconDrawable(drawable);
        drawable.setBounds(new Rect(0, 0, iconSize, iconSize));
        button.setCompoundDrawables(null, drawable, null, null);
        button.setTypeface(null, Typeface.BOLD);
        button.setOnClickListener(this);
    }
    
    public void launchApp() {
      // The 2000 ms delay keeps the splash on screen before navigating; the extras of this intent
      // are passed on, and the activity finishes only if the navigator reports that it started the
      // splash screen.
      handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              if(navigator.startActivity(ShowcaseLauncherActivity.this, "splash", getIntent().getExtras())) {
                  finish();
              }
          }
      }, 2000);
  }

    @Override
    public void setException(int requestCode, Exception ex) {
        launchApp();
    }

    @Override
    public void setData(int requestCode, Object data) {
        switch(requestCode) {
        case TAG_SPLASH_IMAGE:
            Bitmap bitmap = (Bitmap)data;
            
            // A null bitmap keeps the splash that was loaded from file.
            if(bitmap != null) {
                imageView.setSplashImageBitmap(bitmap);
                Log.i("MPLOG", "start with splash" + bitmap);
            }
            
            launchApp();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        button.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        
        // With no 480 splash URL there is nothing to fetch, so the launch delay starts
        // immediately.
        if(configuration.splash480 == null || "".equals(configuration.splash480)) {
            launchApp();
        } else {
            Log.i("MPLOG", "start with splash");
            new SplashImageRequest(this, configuration.splash480).runThread(this, TAG_SPLASH_IMAGE);
        }
    }
}
