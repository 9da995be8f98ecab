/*
 * Starts a location lookup for a form field and is run on the UI thread. Only when fine-location
 * permission is granted does it ask the fused provider for the last known location. The completion
 * listener is registered with the activity, so it is dropped when that activity stops, and it
 * carries this runnable to reach the callback, handler and manager. Without permission nothing
 * happens and the callback is never called.
 */
package app.core;

import android.Manifest;
import android.content.pm.PackageManager;

import com.galtetia.one.GaltetiaOneApp;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

class LocationRunnable implements Runnable {
    final DynamicFormManager manager;
    final LocationResultCallback callback;
    final ActivityResultHandler handler;
    final DynamicFormManager formManager;
    LocationRunnable(DynamicFormManager manager, LocationResultCallback callback, ActivityResultHandler handler, DynamicFormManager formManager){
        this.manager = manager;
        this.callback = callback;
        this.handler = handler;
        this.formManager = formManager;
    }
    @Override
    public void run() {
        if (ColorUtils.checkSelfPermission(GaltetiaOneApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(manager.activity);
            locationClient.getLastLocation().addOnCompleteListener(manager.activity, new LocationCompleteListener(this,locationClient));
        }
    }
}
