// Stand-in for com.google.android.gms.location.LocationRequest (Play services location, needs
// Google Play services on a device). The framework's LocationManager takes a minimum time and
// distance, given from the fastest interval and smallest displacement; it has no separate
// desired interval, so setInterval keeps nothing.
package com.google.android.gms.location;

public class LocationRequest {
    long fastestInterval;
    float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
