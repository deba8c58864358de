/*
 * Shows one map entry received as a serializable extra: a map fragment with a single marker, and a
 * web fragment loading that entry's detail page, while the fused location client tracks the
 * device's position. Links opened in the web page pass through onHandleMoveToPage, which turns
 * route, tel and regi schemes into directions, a phone call or the takeout registration page. The
 * pending tel URI is kept in the saved state, so the call can still be placed when the permission
 * result arrives after recreation.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.webkit.WebView;

import com.dalbelio.R;
import com.dalbelio.activities.MapActivity;
import com.dalbelio.activities.WebActivity;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.TakeoutActionManager;
import com.dalbelio.record.MapRecords;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.web.MPWebViewFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class MapDetailActvity extends MPActivity implements OnMapReadyCallback, MPWebViewFragment.WebViewActionListener {
    public static final String ARGS_ENTRY = "ARGS_ENTRY";
    private MapRecords.Entry mEntry;
    private GoogleMap mMap;
    /**
     * The tel URI the page last asked for, kept so onRequestPermissionsResult can place the call
     * once the phone permission is granted.
     */
    private String mTelIntentAction;

    // Location
    private LatLng mMyLocation;
    private LocationRequest mLocationRequest;
    private Looper mLooper;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MPConfiguration configuration = getConfiguration();

        setActionBarContentView(R.layout.activity_map_detail);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        // The extra is required: the title, the detail URL and the marker all read mEntry without
        // a null check.
        mEntry = (MapRecords.Entry) getIntent().getSerializableExtra(ARGS_ENTRY);
        Log.i("MPLOG", "entry: " + mEntry);

        setTitle(mEntry.title);
        if (savedInstanceState != null) {
            mTelIntentAction = savedInstanceState.getString("ARGS_TEL_ACTION");
        }

        // The base URL must already carry a query string, since the item id is appended with '&';
        // for entry id 42 the request ends in &item_id=42.
        MPWebViewFragment webViewFragment = MPWebViewFragment.newInstance(configuration.mapDetailURL + "&item_id=" + mEntry.id);
        webViewFragment.setWebViewActionListener(this);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.web_view_holder, webViewFragment);
        tx.commit();

        // Location
        mLocationRequest = LocationRequest.create();
        // Asks for updates every 10 s and no faster than every 1 s; a smallest displacement of 0
        // delivers every fix even without movement.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setSmallestDisplacement(0);
        // onCreate runs on the main thread, so this is the main looper and location results arrive
        // on the UI thread, where mMyLocation is also read.
        mLooper = Looper.myLooper();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.i("MPLOG", "on location result: " + locationResult.getLastLocation());
                if (locationResult == null) {
                    return;
                }
                Location lastLocation = locationResult.getLastLocation();
                LatLng newLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                // mMyLocation stays null until this first fix, and handleRouteTo needs it.
                mMyLocation = newLatLng;
            }
        };
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Without location permission nothing is requested; onRequestPermissionsResult calls this
        // again after a grant.
        if (PermissionUtil.hasLocationPermission(this)) {
            try {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, mLooper);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }
    }

    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the pending tel URI, which may be null, so onCreate can read it back when the
        // activity is recreated.
        outState.putString("ARGS_TEL_ACTION", mTelIntentAction);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng position = mEntry.getLatLng();

        mMap.addMarker(new MarkerOptions().position(position).title(mEntry.title));

        // Zoom is set first and the camera then centred on the entry, leaving the view at zoom 17
        // over the marker.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        // A tap anywhere on the map opens the full map screen with just this entry.
        mMap.setOnMapClickListener(point -> {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("ARGS_SINGLE_RECORD", mEntry);
            startActivity(intent);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtil.APP_PERMISSIONS_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
                break;
            case PermissionUtil.APP_PERMISSIONS_REQUEST_TEL:
                // Replays the tel URI captured in onHandleMoveToPage, which onSaveInstanceState
                // keeps if the activity was recreated in the meantime.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleCallPhone(mTelIntentAction);
                }
                break;
            default:
                break;
        }

    }

    private void handleCallPhone(String tel) {
        if (tel == null) {
            return;
        }
        try {
            // ACTION_CALL dials at once and needs the phone permission; a SecurityException is
            // only logged.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(tel));
            startActivity(callIntent);
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    private void handleGoToRegiSystem(String storeToken) {
        Intent regiIntent = new Intent(this, WebActivity.class);
        // With a takeout domain d and token abc this gives d/regi-sys?store_token=abc, passed to
        // WebActivity as its "url" extra.
        String url = String.format("%s/regi-sys?store_token=%s", TakeoutActionManager.getTakeoutDomain(this), storeToken);
        Logger.i("URL: " + url);
        regiIntent.putExtra("url", url);
        startActivity(regiIntent);
    }

    private void handleRouteTo() {
        String baseUrl = "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f";
        // Locale.US keeps the decimal separator a dot; saddr is the last fix and daddr the entry,
        // so mMyLocation must be non-null here.
        String url = String.format(Locale.US, baseUrl, mMyLocation.latitude, mMyLocation.longitude, mEntry.getLatitude(), mEntry.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onHandleMoveToPage(WebView view, String url) {
        // Returns true for each of the three prefixes whether or not the action ran, and false for
        // any other URL.
        if (url.startsWith("route")) {
            // A route link without permission or before the first fix is consumed without doing
            // anything.
            if (PermissionUtil.hasLocationPermission(this) && mMyLocation != null) {
                handleRouteTo();
            }
            return true;
        } else if (url.startsWith("tel")) {
            mTelIntentAction = url.replace("//", "");
            if (PermissionUtil.hasTelPermission(this)) {
                handleCallPhone(mTelIntentAction);
            }

            return true;
        } else if (url.startsWith("regi")) {
            String storeToken = url.replace("regi://", "");
            handleGoToRegiSystem(storeToken);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the updates requested in onCreate or after a permission grant.
        stopLocationUpdates();
    }
}
