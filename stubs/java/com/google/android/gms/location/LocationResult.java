// Stand-in for com.google.android.gms.location.LocationResult (Play services location, needs
// Google Play services on a device): one fix from the framework's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
