/*
 * Displays map entries as markers on a Google map. Entries come from intent extras or, when those
 * give none, from a MapFeedRequest whose result arrives in setData. The map is requested with
 * getMapAsync only after mEntries is filled. onMapReady then adds one marker per entry, tagged
 * with that entry, places the camera, and turns on the my-location layer when permission is held;
 * onRequestPermissionsResult enables it after a later grant.
 */
package com.dalbelio.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.record.MapRecords;
import com.dalbelio.request.MapFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.utils.TLUtility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows markers for one entry (ARGS_SINGLE_RECORD) or many (ARGS_RECORDS); if both are given, all
 * entries are shown and the title comes from the map component. With neither (the map_full route)
 * every entry of the map feed is shown.
 */
public class MapActivity extends MPActivity implements OnMapReadyCallback, Requestable {

    public static final String ARGS_RECORDS = "ARGS_RECORDS";
    public static final String ARGS_SINGLE_RECORD = "ARGS_SINGLE_RECORD";

    private GoogleMap mMap;
    private ArrayList<Marker> mMarkers;
    private SupportMapFragment mMapFragment;
    /**
     * Pixels left around the fitted bounds when several markers are shown.
     */
    private Integer mMapBoundsPadding;
    private ArrayList<MapRecords.Entry> mEntries;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.activity_map);
        mMarkers = new ArrayList<>();
        mMapBoundsPadding = 150;
        mEntries = new ArrayList<MapRecords.Entry>();

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // single entries
        Serializable serialSingle = getIntent().getSerializableExtra(ARGS_SINGLE_RECORD);
        if (serialSingle != null) {
            MapRecords.Entry entry = (MapRecords.Entry) serialSingle;
            mEntries.add(entry);
            setTitle(entry.title);
        }

        Serializable serialArray = getIntent().getSerializableExtra(ARGS_RECORDS);

        // multiple entries
        if (serialArray != null) {
            MapRecords.Entry[] array = (MapRecords.Entry[]) serialArray;

            for (MapRecords.Entry entry : array) {
                mEntries.add(entry);
            }

            setTitle(getConfiguration().components.map.title);
        }

        // The map feed is requested only when the intent gave no entries. The map itself is
        // requested only after entries exist, either here or in setData.
        if (mEntries.isEmpty()) {
            setTitle(getConfiguration().components.map.title);
            // The request id 0 is passed back to setData or setException, and neither checks it.
            new MapFeedRequest(this).runAsyncDialog(this, 0);
        } else {
            mMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void setData(int id, Object data) {
        // Appends every feed entry, then requests the map so onMapReady sees the full list.
        Collections.addAll(mEntries, ((MapRecords) data).entry);
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void setException(int id, Exception e) {
        // Only an alert is shown; setException does not request the map.
        TLUtility.simpleAlert(this, getConfiguration().bundleDisplayName, R.string.request_failed);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtil.APP_PERMISSIONS_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    mMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean showSideMenu() {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17));
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int mapEntriesCount = mEntries.size();

        for (MapRecords.Entry entry : mEntries) {
            LatLng latLng = entry.getLatLng();
            // The snippet joins the two address lines with one space; for example "1 Main St" and
            // "Suite 2" give "1 Main St Suite 2".
            MarkerOptions markerOption = new MarkerOptions().position(latLng).title(entry.title).snippet(entry.address1 + " " + entry.address2);


            Marker marker = mMap.addMarker(markerOption);
            // The entry is kept as the marker's tag so it can be read back from the marker.
            marker.setTag(entry);
            mMarkers.add(marker);
            boundsBuilder.include(latLng);

            // With exactly one entry, its info window opens at once.
            if (mapEntriesCount == 1) {
                marker.showInfoWindow();
            }
        }

        // One entry is centred at zoom 17; more are fitted in the camera; none leave it as it is.
        if (mEntries.size() == 1) {
            MapRecords.Entry entry = mEntries.get(0);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(entry.getLatLng(), 17));
        } else if (mapEntriesCount > 1) {
            // Fits every marker in view; for example, three entries give bounds enclosing all
            // three with mMapBoundsPadding pixels of margin.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), mMapBoundsPadding));
        }

        // If permission is already held, the my-location layer is enabled now. Otherwise only the
        // permission callback can enable it.
        if (PermissionUtil.hasLocationPermission(this)) {
            try {
                mMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
