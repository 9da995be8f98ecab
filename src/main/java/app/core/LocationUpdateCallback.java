/*
 * Hands the first location from the update stream to the original requester, then stops the
 * updates, so one request gives one answer. A null result reaches the requester as a null
 * location.
 */
package app.core;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends LocationCallback {

    final LocationSettingsListener settingsListener;

    LocationUpdateCallback(LocationSettingsListener settingsListener) {

        this.settingsListener = settingsListener;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (locationResult == null) {
            settingsListener.completeListener.runnable.callback.onLocation(null);
            return;
        }
        for (Location location : locationResult.getLocations()) {
            settingsListener.completeListener.runnable.callback.onLocation(location);
            break;
        }
        // Removing this callback stops the 500 ms high-accuracy request.
        settingsListener.completeListener.locationClient.removeLocationUpdates(this);
    }
}
