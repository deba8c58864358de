/*
 * Login screen for a showcase. It refills the ID, password and app-code fields from shared
 * preferences. It may show a one-off alert built from the launching intent's extras, and it warns
 * when neither Wi-Fi nor mobile data is available. Pressing Go runs startShowcase on a background
 * thread: that thread saves the typed values, asks MPApplication to refresh its configuration with
 * them, and downloads the configured icon and splash into the files app_icon and app_splash. It
 * then returns to the UI thread either to show a login error or to open showcase/launcher.
 * saveAccountInfo and getAccountInfo share one preferences file and the same three keys.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.MPConfigurationRecords;
import com.dalbelio.request.TLRequest;
import com.dalbelio.utils.TLUtility;

public class ShowcaseActivity extends Activity {
    private static final String TAG = "MISTERPARK";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources();
        setContentView(R.layout.appzone_showcase_layout);
        
        View goButton = findViewById(R.id.go_button);
        final EditText idEditText = (EditText)findViewById(R.id.showcase_id_edit_text);
        final EditText passwordEditText = (EditText)findViewById(R.id.showcase_password_edit_text);
        final EditText appCodeEditText = (EditText)findViewById(R.id.showcase_appcode_edit_text);
        
        // getAccountInfo returns empty strings for values never saved, so each field is filled
        // only when something was stored earlier; the Bundle keys used here differ from the
        // preference keys the values were read from.
        final Bundle accountInfo = getAccountInfo();
        final String userId = accountInfo.getString("user_id");
        if(!"".equals(userId)) {
            idEditText.setText(userId);
        }
        
        String userPass = accountInfo.getString("user_pass");
        if(!"".equals(userPass)) {
            passwordEditText.setText(userPass);
        }
        
        String appCode = accountInfo.getString("app_code");
        if(!"".equals(appCode)) {
            appCodeEditText.setText(appCode);
        }
        
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShowcase();
            }
        });
        
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (null != data) {
            String title = data.getString("title");
            String message = data.getString("message");
            String cancelButton = data.getString("cancel_button");
            String okButton = data.getString("ok_button");
            final String link = data.getString("link");
            
            // The dialog is built from whichever extras are present, and a missing button label
            // leaves that button off.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            if (null != cancelButton) {
                // The cancel listener does nothing itself, so pressing this button only dismisses
                // the dialog.
                alertDialog.setButton(cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                });
            }
            
            if (null != okButton) {
                // The OK button opens the link extra with whatever app handles ACTION_VIEW for
                // that URI; with no link supplied it only dismisses.
                alertDialog.setButton2(okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != link) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(i);
                        }
                    }
                });
            }
            
            // Title and message must both be present for the dialog to appear, so extras carrying
            // only button labels build a dialog that is never shown.
            if (null != title && null != message) {
                alertDialog.show();
            }
        }

        //Check network
        ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null on devices that lack that network type, which is why both
        // availability flags test for null first.
        NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        MPConfiguration configuration = MPConfiguration.getInstance(this);
        boolean wifiAvailable = wifiNetworkInfo != null && wifiNetworkInfo.isAvailable();
        boolean mobileAvailable = mobileNetworkInfo != null && mobileNetworkInfo.isAvailable();
        // The alert only warns: the screen stays usable, and Go can still be pressed offline, in
        // which case the outcome rests on what application.refresh returns.
        if(!(wifiAvailable || mobileAvailable)) {
            TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.exception_unconnect);
        }
    }

    private void startShowcase() {
        // The Handler is created here on the UI thread, so every Runnable posted to it runs on the
        // main thread, while loadShowcase itself runs on the thread started at the end.
        final Handler handler = new Handler();
        Runnable loadShowcase = new Runnable() {
            ProgressDialog progressDialog;
            @Override
            public void run() {
                final EditText idEditText = (EditText)findViewById(R.id.showcase_id_edit_text);
                final EditText passwordEditText = (EditText)findViewById(R.id.showcase_password_edit_text);
                final EditText appCodeEditText = (EditText)findViewById(R.id.showcase_appcode_edit_text);
                
                // Showing the progress dialog is posted because dialogs must be created on the UI
                // thread; the dismissal posted later to the same queue runs after it, so
                // progressDialog is set by then.
                handler.post(new Runnable() {
                    @Override
                    public void run() {                 
                        progressDialog = ProgressDialog.show(ShowcaseActivity.this, null, getString(R.string.loading_configure));
                    }
                });
                
                String userId = idEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String appCode = appCodeEditText.getText().toString();
                
                // The values are saved before the refresh is attempted, so they are kept and
                // refilled next time even if the login fails.
                saveAccountInfo(appCode, userId, password);
                
                final MPApplication application = (MPApplication)getApplication();
                // refresh and the downloads below block, which is why this whole body runs off the
                // UI thread.
                final MPConfigurationRecords refreshResult = application.refresh(appCode, userId, password);
                final MPConfiguration configuration = application.getConfiguration();
                // Icon and splash are fetched with caching turned off and written over the
                // previous files, which ShowcaseLauncherActivity reads back; with no configuration
                // nothing is downloaded.
                try {
                    TLRequest request;
                    if (configuration != null) {
                        request = new TLRequest(ShowcaseActivity.this, configuration.icon72);
                        request.useCache = false;
                        request.send();
                        TLUtility.writeToFile(ShowcaseActivity.this, request.getResponseBytes(), "app_icon");
                        
                        request = new TLRequest(ShowcaseActivity.this, configuration.splash640);
                        request.useCache = false;
                        request.send();
                        TLUtility.writeToFile(ShowcaseActivity.this, request.getResponseBytes(), "app_splash");
                    }
                } catch (Exception e) {
                    // A failed download is only logged and the login still proceeds; a file left
                    // unwritten keeps whatever it held before, or stays absent.
                    Log.d(TAG, "icon/splash error : " + e.getMessage());
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A null result, or one flagged as an error, ends the attempt with an
                        // alert titled with the provider name; only a successful refresh opens the
                        // launcher.
                        if(refreshResult == null || refreshResult.isError()) {
                            TLUtility.simpleAlert(ShowcaseActivity.this
                                    , AppInfoFactory.getAppInfo(ShowcaseActivity.this).getProvider()
                                    , R.string.showcase_login_error);
                            return;
                        }
                        application.getNavigator().startActivity(ShowcaseActivity.this, "showcase/launcher");
                    }
                });
            }
        };
        new Thread(loadShowcase).start();
    }
    
    /**
     * Writes the three values to the private preferences file named by
     * R.string.mobitle_shared_preference and returns commit's result, which is true when the write
     * reached storage; the caller ignores it.
     */
    private boolean saveAccountInfo(String appCode, String userId, String password) { 
        
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        
        pref = getSharedPreferences(getString(R.string.mobitle_shared_preference), MODE_PRIVATE); 
        editor = pref.edit();
        
        editor.putString("showcase_user_id", userId);
        editor.putString("showcase_user_password", password);
        editor.putString("showcase_user_appcode", appCode);
        
        return editor.commit(); 
    } 
    
    /**
     * Reads the same three keys that saveAccountInfo writes, defaulting each to an empty string,
     * and repackages them under the keys user_id, user_pass and app_code.
     */
    private Bundle getAccountInfo() { 
            
        SharedPreferences pref;
    
        pref = getSharedPreferences(getString(R.string.mobitle_shared_preference), MODE_PRIVATE);

        String user_id = pref.getString("showcase_user_id", "");
        String user_pass = pref.getString("showcase_user_password", "");
        String app_code = pref.getString("showcase_user_appcode", "");
        
        Bundle data = new Bundle();
        data.putString("user_id", user_id);
        data.putString("user_pass", user_pass);
        data.putString("app_code", app_code);
        return data; 
    }

}
