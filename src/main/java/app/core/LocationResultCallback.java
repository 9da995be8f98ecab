package app.core;

import android.location.Location;

/**
 * Receives the device's location for a form field (null when none could be had).
 */
public interface LocationResultCallback {
    void onLocation(Location location);
}
