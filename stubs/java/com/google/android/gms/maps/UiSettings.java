// Stand-in for com.google.android.gms.maps.UiSettings (Maps SDK, not served): there is no map view
// to draw a compass on, so the flag is taken and nothing more.
package com.google.android.gms.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }
}
