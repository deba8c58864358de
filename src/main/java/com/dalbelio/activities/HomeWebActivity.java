/*
 * Hosts the home web page in an MPWebViewFragment and handles the custom links it reports through
 * onHandleMoveToPage: QR scanning, in-app web pages and phone calls. Scan results come back in
 * onActivityResult, where mIsQrreaderRequest decides whether the scanned text is opened directly
 * or stored as the recent QR URL and opened with the user number. A notification flag set by
 * MainActivity triggers the new-coupon action on resume. Exiting with back needs two presses
 * within 3000 ms.
 */
package com.dalbelio.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.component.QRCodeCaptureActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.DevelopmentManager;
import com.dalbelio.managers.TakeoutActionManager;
import com.dalbelio.managers.UserManager;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.web.MPWebViewFragment;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.logger.Logger;

public class HomeWebActivity extends MPActivity implements MPWebViewFragment.WebViewActionListener {

    public static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    private static final String STATE_QRREADER_REQUEST = "STATE_QRREADER_REQUEST";

    private MPConfiguration configuration;
    private CustomTabsClient mCustomTabsClient;
    private boolean mIsQrreaderRequest;
    /**
     * Holds the tel URI so it can be dialled after the permission request returns.
     */
    private String mTelIntentAction;
    private Toast mFinishToast = null;
    private boolean mBackPressedToExitOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("on create");
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mIsQrreaderRequest = savedInstanceState.getBoolean(STATE_QRREADER_REQUEST, false);
        }

        configuration = getConfiguration();
        setTitle(configuration.bundleDisplayName);
        MPWebViewFragment webViewFragment = MPWebViewFragment.newInstance(configuration.homeURL);
        webViewFragment.setWebViewActionListener(this);
        setActionBarContentFragment(webViewFragment);

        DevelopmentManager.moveToDevActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_QRREADER_REQUEST, this.mIsQrreaderRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MPApplication application = (MPApplication) getApplication();

        // The flag is consumed once and reset, so coming back to this screen does not repeat the
        // coupon action.
        if (application.fromNotification.get() == true) {
            CouponManager couponManager
                    = CouponManager.getInstance(getApplicationContext());
            couponManager.doNewCouponAction(this);
            application.fromNotification.set(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("on activity result");
        IntentResult result;
        String contents;

        if (mIsQrreaderRequest) {
            if (resultCode != RESULT_CANCELED) {
                result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                mIsQrreaderRequest = false;
                contents = result.getContents();
                Uri uri = Uri.parse(contents);
                Intent intentByQR;

                if (contents.startsWith("http")) {
                    intentByQR = new Intent(this, WebActivity.class);
                } else {
                    intentByQR = new Intent(Intent.ACTION_VIEW, uri);
                }

                intentByQR.putExtra("url", contents);
                Logger.d("loadded qrcode url: " + contents);

                try {
                    startActivity(intentByQR);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Cannot open QR", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }

            result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            contents = result.getContents();
            ((MPApplication) getApplication()).setRecentQRCodeURL(contents);
            moveToWebpage(contents);
        }
    }

    private void moveToWebpage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("usernumber", UserManager.getInstance(this).getUserNumber());
        startActivity(intent);
    }

    /**
     * ACTION_CALL dials directly. A missing permission or a missing dialler is caught and only
     * logged.
     */
    private void handleCallPhone(String telNumber) {
        if (telNumber == null) {
            return;
        }

        try {
            Intent telIntent = new Intent(Intent.ACTION_CALL);
            telIntent.setData(Uri.parse(telNumber));
            startActivity(telIntent);
        } catch (SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Completes a call deferred in onHandleMoveToPage once the tel permission is granted; a
        // denial drops it.
        if (requestCode == PermissionUtil.APP_PERMISSIONS_REQUEST_TEL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleCallPhone(mTelIntentAction);
            }
        }
    }

    /**
     * Returns true for the four link kinds handled below and false for every other URL.
     */
    @Override
    public boolean onHandleMoveToPage(WebView webView, String url) {
        Logger.d("url: " + url);

        // Clears any pending qrreader request so the scan result goes to the REQUEST_CODE branch
        // of onActivityResult.
        if (url.equals("qrcode://web")) {
            mIsQrreaderRequest = false;
            String lastQRCodeURL = ((MPApplication) getApplication()).getRecentQRCodeURL();
            if ((lastQRCodeURL != null) && (lastQRCodeURL.startsWith("http"))) {
                moveToWebpage(lastQRCodeURL);
                return true;
            }

            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setCaptureActivity(QRCodeCaptureActivity.class);
            intentIntegrator.setOrientationLocked(false);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.initiateScan();
            return true;
        }

        if (url.startsWith("qrreader://")) {
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            mIsQrreaderRequest = true;
            intentIntegrator.setCaptureActivity(QRCodeCaptureActivity.class);
            intentIntegrator.setOrientationLocked(false);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.initiateScan();
            return true;
        }

        if (url.startsWith("inweb://")) {
            String relativeURL = url.substring(8, url.length());
            String targetURL = TakeoutActionManager.getUserRelatedURL(this, relativeURL);
            moveToWebpage(targetURL);
            return true;
        }

        if (url.startsWith("tel")) {
            mTelIntentAction = url.replace("//", "");

            if (PermissionUtil.hasTelPermission(this)) {
                handleCallPhone(mTelIntentAction);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onMenuAction() {
        onMenuButtonClicked();
    }

    @Override
    public void onBackPressed() {
        // Back first tries closeSideBar. If that returns false, a first press arms exit for 3000
        // ms and a second press within that window finishes.
        if (closeSideBar() == false) {
            if (mBackPressedToExitOnce == true) {
                finish();
            } else {
                mBackPressedToExitOnce = true;
                mFinishToast = Toast.makeText(this, R.string.press_back_more_to_exit, Toast.LENGTH_SHORT);
                mFinishToast.show();

                new Handler().postDelayed(() -> {
                    mBackPressedToExitOnce = false;
                }, 3000);
            }
        }
    }

    @Override
    protected void onPause() {
        // Cancels the exit hint so it does not stay on screen after leaving.
        super.onPause();
        if (mFinishToast != null) {
            mFinishToast.cancel();
        }
    }
}
