/*
 * Exercises the map screens under Robolectric: the grouped place list with its map, the place
 * detail with its web page links, and the full-screen map. Each test loads the configuration,
 * opens a route and waits for the map before it reads markers or rows, because both come from the
 * records the screen loads. The map helper waits for the map's async callback and for markers,
 * rows turns each adapter row into a comparable string, and fix feeds GPS fixes whose times keep
 * rising. Links and taps are checked by reading the intents each screen starts, in the order they
 * were started. fixTime is the only instance state, and it is shared by every fix call in one
 * test.
 */
package com.dalbelio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.activities.MapActivity;
import com.dalbelio.activities.WebActivity;
import com.dalbelio.component.MapDetailActvity;
import com.dalbelio.component.MapListActivity;
import com.dalbelio.record.MapRecords;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;
import com.dalbelio.web.MPWebView;
import com.dalbelio.web.MPWebViewFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends ServiceTest {
    /**
     * Rows expected when nothing is pinned: 11 rows, four bracketed section headers each followed
     * by its places, so 7 places in all, one for each of the 7 markers the tests count.
     */
    private static final List<String> GROUPED = Arrays.asList("[Tokyo]", "Marunouchi shop", "Shibuya shop", "Shinjuku shop",
            "Ueno shop", "[Osaka]", "Umeda shop", "[Aichi]", "Nagoya shop", "[Okinawa]", "Naha shop");
    /**
     * Milliseconds of the last simulated fix; JUnit builds a new instance for each test, so every
     * test starts again from 0.
     */
    private long fixTime;

    /** The screen's map, once the screen has put its markers on it. */
    private static GoogleMap map(Activity screen) {
        // One-element array so the callback lambda can hand the map out, since a captured local
        // must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // Waits for markers as well as the map, because the callback can run before the screen has
        // added its places; on a screen with no places this would time out, so the empty tests
        // fetch the map themselves.
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    private static TLListView listView(Activity screen) {
        return ((TLListLayout) screen.findViewById(R.id.listview)).getListView();
    }

    /** The list as drawn: "[pref]" for a section, the title and any distance for a place. */
    private static List<String> rows(Activity screen) {
        TLListView list = listView(screen);
        List<String> rows = new ArrayList<>();
        // The count includes section header rows, and each row is built fresh with a null
        // convertView so no recycled view leaks stale text.
        for (int i = 0; i < list.getTLBaseAdapter().getCount(); i++) {
            View row = list.getTLBaseAdapter().getView(i, null, list);
            TextView right = row.findViewById(R.id.right_text);
            // A visible section view marks a header; otherwise the title is joined by a space to
            // the right-hand text when shown, for example "Ueno shop 3.7 km".
            rows.add(row.findViewById(R.id.section_view).getVisibility() == View.VISIBLE
                    ? "[" + ((TextView) row.findViewById(R.id.section)).getText() + "]"
                    : ((TextView) row.findViewById(R.id.title)).getText()
                    + (right.getVisibility() == View.VISIBLE ? " " + right.getText() : ""));
        }
        return rows;
    }

    /** A GPS fix, each one later than the last. */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each call adds 10 s: the first fix is at 10000 ms and the second at 20000 ms. The
        // elapsed clock gets the same instant in nanoseconds (20000 × 1,000,000), so both clocks
        // agree that every fix is newer.
        location.setTime(fixTime += 10000);
        location.setElapsedRealtimeNanos(fixTime * 1000000);
        // The shadow location manager passes the fix to the registered listeners, and idle runs
        // their main-thread work so the rows reflect the fix before this returns.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static String entryTitle(Intent intent) {
        // The detail screen receives the tapped place as a serializable entry under ARGS_ENTRY, so
        // its title identifies which place a tap opened.
        return ((MapRecords.Entry) intent.getSerializableExtra(MapDetailActvity.ARGS_ENTRY)).title;
    }

    private static void assertFitted(GoogleMap map) {
        // The camera is expected to cover every place; the southwest corner equals the Naha fix
        // used in the pinning test, and every value is checked to within 1e-6 degrees.
        LatLngBounds bounds = map.getCameraBounds();
        assertEquals(26.212401, bounds.southwest.latitude, 1e-6);
        assertEquals(127.680932, bounds.southwest.longitude, 1e-6);
        assertEquals(35.713768, bounds.northeast.latitude, 1e-6);
        assertEquals(139.777254, bounds.northeast.longitude, 1e-6);
    }

    @Test
    public void mapListGroupsThePlacesAndOpensThem() {
        loadConfiguration();
        MapListActivity list = open("map", null);
        GoogleMap map = map(list);
        assertEquals(GROUPED, rows(list));
        assertEquals(7, map.getMarkers().size());
        assertFitted(map);

        // Click positions count header rows: 0 is [Tokyo] and 1 is Marunouchi, so position 2 is
        // Shibuya shop.
        shadowOf(listView(list)).performItemClick(2);
        assertEquals("Shibuya shop", entryTitle(shadowOf(list).getNextStartedActivity()));

        // Marker order follows the list's place order, so index 6, the last of the 7, is Naha
        // shop.
        Marker naha = map.getMarkers().get(6);
        View info = map.getInfoWindowAdapter().getInfoContents(naha);
        assertEquals("Naha shop", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("3-1 Kumoji Naha, Okinawa", ((TextView) info.findViewById(R.id.address)).getText().toString());
        // Tapping the info window starts the same detail screen as a list tap.
        map.getOnInfoWindowClickListener().onInfoWindowClick(naha);
        assertEquals("Naha shop", entryTitle(shadowOf(list).getNextStartedActivity()));

        // A click anywhere on the map opens the full MapActivity with the same seven places.
        map.getOnMapClickListener().onMapClick(new LatLng(35, 139));
        MapActivity full = (MapActivity) start(shadowOf(list).getNextStartedActivity());
        assertEquals(7, map(full).getMarkers().size());
    }

    @Test
    public void aListWithNoPlacesOpensOnAnEmptyMap() {
        loadConfiguration();
        MapRecords none = new MapRecords();
        none.entry = new MapRecords.Entry[0];
        MapListActivity list = (MapListActivity) start(new Intent(app, MapListActivity.class).putExtra(MapListActivity.EXTRA_RECORDS, none));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) list.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        assertTrue(rows(list).isEmpty());
        assertTrue(map[0].getMarkers().isEmpty());
        // Null bounds show the camera was never fitted when there is nothing to fit.
        assertEquals(null, map[0].getCameraBounds());
    }

    @Test
    public void placeDetailShowsThePlaceAndFollowsItsPageLinks() throws Exception {
        // Both permissions are granted before the screen opens, so no permission request gets in
        // the way of the route or call links below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        loadConfiguration();
        MapListActivity list = open("map", null);
        map(list);
        // Position 1 is Marunouchi shop, the first place under [Tokyo].
        shadowOf(listView(list)).performItemClick(1);
        MapDetailActvity detail = (MapDetailActvity) start(shadowOf(list).getNextStartedActivity());
        assertEquals("Marunouchi shop", detail.getTitle().toString());
        GoogleMap map = map(detail);
        assertEquals(1, map.getMarkers().size());
        assertEquals(35.681236, map.getCameraTarget().latitude, 1e-6);
        assertEquals(139.767125, map.getCameraTarget().longitude, 1e-6);
        // The detail map centres on its single place at exactly zoom 17, so the delta is 0.
        assertEquals(17, map.getCameraZoom(), 0);

        MPWebView web = ((MPWebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.web_view_holder)).getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://localhost:18080/app/101/map_detail?app_id=101&item_id=1", page);
        List<String> links = new ArrayList<>();
        // Fetches the page the web view loaded over HTTP and collects every href value in document
        // order; three are expected: route, call and web page.
        try (InputStream in = new URL(page).openStream()) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) links.add(m.group(1));
        }
        assertEquals(3, links.size());

        // A known fix gives the route link a fixed start: saddr is this fix and daddr is the
        // place's own position checked above.
        fix(35.658034, 139.701636);
        List<Intent> opened = new ArrayList<>();
        for (String link : links) {
            // The web view client is invoked directly, and each link is expected to start exactly
            // one activity, collected in link order.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            opened.add(shadowOf(detail).getNextStartedActivity());
        }
        assertEquals(Intent.ACTION_VIEW, opened.get(0).getAction());
        assertEquals("http://maps.google.com/maps?saddr=35.658034,139.701636&daddr=35.681236,139.767125", opened.get(0).getDataString());
        // ACTION_CALL rather than a dial screen, because CALL_PHONE was granted at the start.
        assertEquals(Intent.ACTION_CALL, opened.get(1).getAction());
        assertEquals("tel:0312345678", opened.get(1).getDataString());
        assertEquals(WebActivity.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals("http://localhost:18080/takeout/regi-sys?store_token=store-1", opened.get(2).getStringExtra("url"));

        // From the detail, the full map shows only this place, with its info window already open
        // and its title as the screen title.
        map.getOnMapClickListener().onMapClick(new LatLng(35, 139));
        MapActivity full = (MapActivity) start(shadowOf(detail).getNextStartedActivity());
        GoogleMap fullMap = map(full);
        assertEquals(1, fullMap.getMarkers().size());
        assertTrue(fullMap.getMarkers().get(0).isInfoWindowShown());
        assertEquals(139.767125, fullMap.getCameraTarget().longitude, 1e-6);
        assertEquals("Marunouchi shop", full.getTitle().toString());
    }

    @Test
    public void fullMapRouteShowsEveryPlaceFitted() {
        loadConfiguration();
        MapActivity full = open("map_full", null);
        GoogleMap map = map(full);
        assertEquals(7, map.getMarkers().size());
        assertFitted(map);
        // The full-map route fits all seven places, just as the list's map does.
        assertEquals("Shops", full.getTitle().toString());
    }

    @Test
    public void aMapFeedWithNoPlacesLeavesTheMapAsItIs() {
        loadConfiguration();
        // The service is stopped first so the screen's own fetch cannot bring any places; setData
        // then hands it an empty record set directly.
        service.stop();
        MapActivity full = open("map_full", null);
        MapRecords none = new MapRecords();
        none.entry = new MapRecords.Entry[0];
        full.setData(0, none);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        assertTrue(map[0].getMarkers().isEmpty());
    }

    @Test
    public void theFiveNearestPlacesWithin999KmArePinnedOnTop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loadConfiguration();
        MapListActivity list = open("map", null);
        GoogleMap map = map(list);
        assertTrue(map.isMyLocationEnabled());

        // The fix sits on Marunouchi shop, so it reads 0.0 km. Distances are in km to one decimal
        // and pinned rows are sorted nearest first, ahead of the unchanged grouped list. Only five
        // are pinned, so two of the seven places appear only in their sections.
        fix(35.681236, 139.767125);
        List<String> pinned = new ArrayList<>(Arrays.asList("Marunouchi shop 0.0 km", "Ueno shop 3.7 km", "Shinjuku shop 6.1 km",
                "Shibuya shop 6.5 km", "Nagoya shop 268.1 km"));
        pinned.addAll(GROUPED);
        assertEquals(pinned, rows(list));

        // From Naha every other place is farther than 999 km; the earlier pinned rows go.
        fix(26.212401, 127.680932);
        pinned = new ArrayList<>(Arrays.asList("Naha shop 0.0 km"));
        pinned.addAll(GROUPED);
        assertEquals(pinned, rows(list));
    }

    @Test
    public void withoutLocationPermissionNothingIsPinnedUntilItIsGranted() {
        loadConfiguration();
        MapListActivity list = open("map", null);
        GoogleMap map = map(list);
        // Opening the list without permission requests fine location, and until an answer comes,
        // fixes change nothing and the my-location layer stays off.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        fix(35.681236, 139.767125);
        assertEquals(GROUPED, rows(list));
        assertFalse(map.isMyLocationEnabled());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is passed in by hand under the request code the screen used, as the permission
        // dialog's answer would be.
        list.onRequestPermissionsResult(PermissionUtil.APP_PERMISSIONS_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A new fix is needed after the grant, because the earlier one arrived while the
        // permission was still missing.
        fix(35.681236, 139.767125);
        assertTrue(map.isMyLocationEnabled());
        assertEquals("Marunouchi shop 0.0 km", rows(list).get(0));
    }

    @Test
    public void detailLinksWithoutPermissionOpenNothingUntilTheCallIsAllowed() {
        loadConfiguration();
        MapListActivity list = open("map", null);
        map(list);
        shadowOf(listView(list)).performItemClick(1);
        MapDetailActvity detail = (MapDetailActvity) start(shadowOf(list).getNextStartedActivity());
        MPWebView web = ((MPWebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.web_view_holder)).getWebView();
        fix(35.658034, 139.701636);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "route://35.681236,139.767125");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://0312345678");
        // The call link asks for CALL_PHONE instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the grant result arrives, the screen places the held call.
        detail.onRequestPermissionsResult(PermissionUtil.APP_PERMISSIONS_REQUEST_TEL, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        List<String> opened = new ArrayList<>();
        // Drains every started intent and skips the permission-request intents, so only the
        // screens the links actually opened remain.
        for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) opened.add(i.getDataString());
        }
        assertEquals(Arrays.asList("tel:0312345678"), opened);
    }
}
