// Stand-in for com.google.android.gms.location.LocationCallback (Play services location, needs
// Google Play services on a device): receives fixes from FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public abstract void onLocationResult(LocationResult locationResult);
}
