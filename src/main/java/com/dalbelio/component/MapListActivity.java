/*
 * Shows map entries as a sectioned list under a map of their markers, and inserts up to five
 * entries nearest the device at the top of the list as location fixes arrive. Records come from
 * the intent or from an async MapFeedRequest whose result reaches setData. reloadRecord fills the
 * list and then requests the map, and onMapReady adds one tagged marker per entry, fits the camera
 * and, with permission, starts location updates. Each fix recomputes distances in
 * updateNearbyItems, which first removes the previous nearby rows. List taps and info-window taps
 * clear the entry's badge in BadgeManager and open MapDetailActvity.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.MPApplication;
import com.dalbelio.R;
import com.dalbelio.activities.MapActivity;
import com.dalbelio.adapter.item.MapListElementItem;
import com.dalbelio.adapter.item.MapListSectionItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.MPActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.MapRecords;
import com.dalbelio.request.MapFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class MapListActivity extends MPActivity implements Requestable, TLListLayout.OnItemClickListener, OnMapReadyCallback {
    private static final int TAG_RELOAD = 0;
    private MPConfiguration configuration;

    private TLListLayout listView;


    public static final String EXTRA_RECORDS = "MapListActivity.extra_records";
    private MapRecords record;

    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    /**
     * One marker per entry in record order, filled in onMapReady and used for every bounds
     * calculation.
     */
    private ArrayList<Marker> mMarkers;
    /**
     * Padding in pixels around fitted bounds, set to 150 in onCreate.
     */
    private Integer mMapBoundsPadding;
    /**
     * Lets only the first location fix move the camera; later fixes leave it where it is.
     */
    private boolean mBoundInit;
    private GoogleMap.InfoWindowAdapter mInfoWindowAdapter;

    /**
     * Mirrors the element rows of listView without the section rows, with the current nearby rows
     * at its head, so while nearby rows exist, index 0 in both lists refers to the same row.
     */
    private ArrayList<MapListElementItem> mListViewItems;
    /**
     * How many nearby rows sit at the head of both listView and mListViewItems; updateNearbyItems
     * removes exactly this many before adding new ones.
     */
    private Integer mNearbyCount;

    // Location
    private LocationRequest mLocationRequest;
    private Looper mLooper;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private int mLocationUpdateCnt;

    // Badge
    private BadgeManager mBadgeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.map_list_layout);

        mLocationUpdateCnt = 0;
        mBoundInit = false;
        mMapBoundsPadding = 150;
        mMarkers = new ArrayList<>();
        mListViewItems = new ArrayList<>();
        mNearbyCount = 0;

        configuration = ((MPApplication) getApplication()).getConfiguration();
        setTitle(configuration.components.map.title);
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        listView = (TLListLayout) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.hideEmptyView();

        record = (MapRecords) getIntent().getSerializableExtra(EXTRA_RECORDS);
        // Without records in the intent, the feed is fetched with a progress dialog, and
        // reloadRecord runs later from setData under TAG_RELOAD.
        if (record == null) {
            // run request
            new MapFeedRequest(this).runAsyncDialog(this, TAG_RELOAD);
        } else {
            reloadRecord(record);
        }


        // The adapter must exist before onMapReady assigns it to the map.
        setupInfoWindowAdapter();

        // Location
        mLocationRequest = LocationRequest.create();
        // Fixes every 5 s and at most every 1 s; these updates start only from updateBoundsWithGPS
        // or from onResume once the map is ready.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(1000);
        mLooper = Looper.myLooper();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Logger.d("on location result: " + locationResult.getLastLocation());
                if (locationResult == null) {
                    return;
                }
                // The my-location layer is turned on at the first fix if it is still off.
                if (!mMap.isMyLocationEnabled()) {
                    try {
                        mMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                Location lastLocation = locationResult.getLastLocation();
                LatLng newLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                // The bounds cover the fix plus every marker, but they are applied only on the
                // first fix, while mBoundInit is still false.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(newLatLng);
                for (Marker marker : mMarkers) {
                    builder.include(marker.getPosition());
                }
                if (!mBoundInit) {
                    LatLngBounds bounds = builder.build();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mMapBoundsPadding));
                    mBoundInit = true;
                }

                // Runs on every fix, so the nearby rows are rebuilt each time.
                updateNearbyItems(lastLocation);
            }
        };
        NavigationManager.getInstance(getApplicationContext()).lastComponent = "map";
    }

    /**
     * Rebuilds the nearby rows for a fix: it drops the old ones from the head of both lists,
     * measures each entry's distance, keeps the five nearest within 999 km and inserts them at the
     * head. It writes entry.distance into the shared record entries.
     */
    private void updateNearbyItems(Location lastLocation) {
        // remove nearby records first
        if (mNearbyCount > 0) {
            // Removing index 0 mNearbyCount times clears exactly the rows the previous call
            // inserted, since they sit at the head of both lists.
            for (int i = 0; i < mNearbyCount; i++) {
                listView.removeItem(0);
                mListViewItems.remove(0);
            }
        }

        ArrayList<MapRecords.Entry> resultEntries = new ArrayList<>();
        for (MapRecords.Entry entry : record.entry) {
            LatLng position = entry.getLatLng();
            Location locDest = new Location("");
            locDest.setAltitude(0);
            locDest.setAccuracy(0);
            locDest.setLatitude(position.latitude);
            locDest.setLongitude(position.longitude);

            // distanceTo returns metres, so 2500 m becomes 2.5 km.
            double km = (lastLocation.distanceTo(locDest)) / 1000.0f;
            entry.distance = km;
            resultEntries.add(entry);
            Logger.d("distance: " + km + "km");
        }
        // Sorts farthest first, so distances 1, 10, 3, 8, 2, 5 become 10, 8, 5, 3, 2, 1.
        Collections.sort(resultEntries, (lhs, rhs) -> rhs.distance.compareTo(lhs.distance));

        // Keeps the five nearest: walking from the end collects 1, 2, 3, 5, 8, and the reverse
        // restores 8, 5, 3, 2, 1, farthest first.
        if (resultEntries.size() > 5) {
            ArrayList<MapRecords.Entry> subEntries = new ArrayList<>();
            int cnt = 0;
            for (int i = resultEntries.size() - 1; i >= 0; i--) {
                subEntries.add(resultEntries.get(i));
                cnt++;
                if (cnt >= 5) {
                    break;
                }
            }
            Collections.reverse(subEntries);
            resultEntries = subEntries;
        }


        int i = 0;
        for (MapRecords.Entry entry : resultEntries) {
            // Entries over 999 km are never shown as nearby, so fewer than five rows, or none, can
            // result.
            if (entry.distance > 999) {
                continue;
            }
            if (i == 5) {
                break;
            }
            MapListElementItem elementItem = new MapListElementItem(this, entry);
            elementItem.hideIndicator = true;
            elementItem.showRightText = true;
            elementItem.showBadge = false;
            // Inserting each row at index 0 flips the order, so 8, 5, 3, 2, 1 is shown as 1, 2, 3,
            // 5, 8, nearest at the top.
            mListViewItems.add(0, elementItem);
            listView.addItem(0, elementItem);
            // The badge is set after insertion but before notifyDataSetChanged below, so the
            // redraw shows it.
            if (mBadgeManager.isComponentHasBadge("map", entry.id))
                elementItem.badgeCount = 1;
            i++;
        }
        mNearbyCount = i;
        if (mNearbyCount > 0)
            listView.notifyDataSetChanged();
    }

    private void setupInfoWindowAdapter() {
        mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default window frame and fills it from
                // getInfoContents, which shows the marker's title and the address snippet set in
                // onMapReady.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View infoWindow = getLayoutInflater().inflate(R.layout.view_map_info_window, null);
                TextView titleView = (TextView) infoWindow.findViewById(R.id.title);
                TextView addressView = (TextView) infoWindow.findViewById(R.id.address);

                titleView.setText(marker.getTitle());
                addressView.setText(marker.getSnippet());
                return infoWindow;
            }
        };
    }

    private void startLocationUpdates() {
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

    /**
     * Replaces the record and rebuilds the list, adding a section row whenever an entry's pref
     * differs from the previous entry's. Only consecutive entries share a header: prefs A, A, B, A
     * give headers A, B, A.
     */
    private void reloadRecord(MapRecords record) {
        this.record = record;
        listView.clear();
        // Fetched here because both the rows below and the later click and location handlers read
        // mBadgeManager.
        mBadgeManager = BadgeManager.getInstance(getApplicationContext());
        String currentPref = null;
        for (MapRecords.Entry entry : record.entry) {
            if (currentPref == null || !currentPref.equals(entry.pref)) {
                currentPref = entry.pref;
                MapListSectionItem sectionItem = new MapListSectionItem(this, currentPref);
                listView.addItem(sectionItem);
            }

            MapListElementItem elementItem = new MapListElementItem(this, entry);
            mListViewItems.add(elementItem);
            if (mBadgeManager.isComponentHasBadge("map", entry.id))
                elementItem.badgeCount = 1;

            listView.addItem(elementItem);
        }
        listView.notifyDataSetChanged();

        // set up map
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void setData(int tag, Object data) {
        // Only TAG_RELOAD is handled, and its data is cast to MapRecords.
        if (tag == TAG_RELOAD) {
            MapRecords records = (MapRecords) data;
            reloadRecord(records);
        }
    }

    @Override
    public void setException(int tag, Exception exception) {
        // A failed feed request shows an alert titled with the app's display name, and the list
        // stays unfilled.
        exception.printStackTrace();
        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }

    @Override
    public boolean onItemClick(View view, int position, long id, TLItem tlItem) {
        // Section rows are ignored, though the click is still reported as handled.
        if (tlItem instanceof MapListElementItem) {
            // The badge is cleared both on the row and in BadgeManager before the detail screen
            // opens.
            tlItem.badgeCount = 0;
            MapListElementItem mapListElementItem = (MapListElementItem) tlItem;
            mBadgeManager.removeComponentItemId("map", mapListElementItem.entry.id);
            listView.notifyDataSetChanged();
            Intent intent = new Intent(this, MapDetailActvity.class);
            intent.putExtra(MapDetailActvity.ARGS_ENTRY, mapListElementItem.entry);
            startActivity(intent);
        }
        return true;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A tap on the map itself opens the full map screen with all entries.
        mMap.setOnMapClickListener(point -> {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("ARGS_RECORDS", record.entry);
            startActivity(intent);
        });

        for (MapRecords.Entry entry : record.entry) {
            LatLng position = entry.getLatLng();
            MarkerOptions markerOptions = new MarkerOptions().position(position).title(entry.title)
                    .snippet(entry.address1 + " " + entry.address2);
            Marker marker = mMap.addMarker(markerOptions);
            // The entry is stored as the marker's tag so the info-window click can recover it.
            marker.setTag(entry);
            mMarkers.add(marker);
        }
        mMap.setInfoWindowAdapter(mInfoWindowAdapter);
        mMap.setOnInfoWindowClickListener(marker -> {
            // remove badge if they have
            MapRecords.Entry entry = (MapRecords.Entry) marker.getTag();
            if (mBadgeManager.isComponentHasBadge("map", entry.id)) {
                // The same entry can appear twice, once as a nearby row and once in its section,
                // so every row with a matching id is cleared.
                for (MapListElementItem element : mListViewItems) {
                    if (element.entry.id == entry.id) {
                        element.badgeCount = 0;
                        mBadgeManager.removeComponentItemId("map", element.entry.id);
                        listView.notifyDataSetChanged();
                    }
                }
            }

            Intent intent = new Intent(this, MapDetailActvity.class);
            intent.putExtra(MapDetailActvity.ARGS_ENTRY, entry);
            startActivity(intent);
        });
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        mMap.getUiSettings().setCompassEnabled(true);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        // If there are no markers, the bounds builder throws when it is built, so the camera stays.
        if (!mMarkers.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), mMapBoundsPadding));
        }

        // With permission, the location layer and updates start; otherwise the camera is fitted to
        // the markers alone.
        if (PermissionUtil.hasLocationPermission(this)) {
            updateBoundsWithGPS();
        } else {
            updateBoundsWithNoGPS();
        }
    }

    private void updateBoundsWithNoGPS() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        if (!mMarkers.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), mMapBoundsPadding));
        }
    }

    private void updateBoundsWithGPS() {
        // setMyLocationEnabled throws SecurityException without location permission; the exception
        // is caught and logged, and startLocationUpdates is then skipped.
        try {
            mMap.setMyLocationEnabled(true);
            startLocationUpdates();

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A denial or cancellation keeps the markers-only view.
            case PermissionUtil.APP_PERMISSIONS_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateBoundsWithGPS();
                } else {
                    updateBoundsWithNoGPS();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates stopped in onPause start again once onMapReady has run.
        if (mMap != null) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates started in onMapReady are restarted when the activity resumes.
        stopLocationUpdates();
    }
}
