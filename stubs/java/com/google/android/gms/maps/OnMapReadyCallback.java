// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Maps SDK, not served): told when a
// SupportMapFragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
