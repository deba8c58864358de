/*
 * Hosts the ZXing barcode scanner inside the app's own activity frame, and PunchActivity names it
 * as its capture screen. CaptureManager reads the scan options from the launching intent, starts
 * decoding and hands the result back to the caller. The activity forwards its lifecycle and saved
 * state to CaptureManager so the camera pauses, resumes and shuts down with the screen.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class QRCodeCaptureActivity extends MPActivity {

    private CaptureManager capture;
    private CompoundBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.activity_custom_scanner);

        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Decoding starts right away; the app bar is then hidden when the layout has one, so it
        // does not cover the scanner view.
        capture.decode();

        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the scanner view first and reach the default handling only when the
        // view does not consume them.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
