/*
 * Second stage of the location lookup, run once the settings check ends. On success, and with
 * fine-location permission still granted, it asks the same client for high-accuracy updates every
 * 500 ms, delivered on the main looper. A failed check or a missing permission ends the lookup
 * with no callback.
 */
package app.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.galtetia.one.GaltetiaOneApp;

class LocationSettingsListener implements LocationSettingsChecker.Callback {

    final LocationCompleteListener completeListener;

    LocationSettingsListener(LocationCompleteListener completeListener) {

        this.completeListener = completeListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(500);
            mLocationRequest.setFastestInterval(500);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            if (ColorUtils.checkSelfPermission(GaltetiaOneApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                completeListener.locationClient.requestLocationUpdates(mLocationRequest, new LocationUpdateCallback(this), Looper.getMainLooper());
            }
        }
    }
}
