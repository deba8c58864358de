// Stand-in for com.google.android.gms.location.LocationServices (Play services location, needs
// Google Play services on a device): gives a FusedLocationProviderClient over the framework's
// LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
