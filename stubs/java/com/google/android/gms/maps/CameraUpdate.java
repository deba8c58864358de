// Stand-in for com.google.android.gms.maps.CameraUpdate (Maps SDK, not served): a zoom level
// and/or a target (with the bounds it was fitted to), as made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final Float zoom;
    final LatLng target;
    final LatLngBounds bounds;

    CameraUpdate(Float zoom, LatLng target, LatLngBounds bounds) {
        this.zoom = zoom;
        this.target = target;
        this.bounds = bounds;
    }
}
