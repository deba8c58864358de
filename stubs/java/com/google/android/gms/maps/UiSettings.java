// Stand-in for com.google.android.gms.maps.UiSettings (Maps SDK, not served): keeps the compass
// flag.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean compassEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
