/*
 * Receives the result of a last-known-location lookup and passes a non-null location straight to
 * the requester. When the task fails, or succeeds with no cached location, it starts a
 * location-settings check, whose listener keeps this object to reach the same location client and
 * callback.
 */
package app.core;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class LocationCompleteListener implements OnCompleteListener<Location> {
    final LocationRunnable runnable;
    final FusedLocationProviderClient locationClient;
    LocationCompleteListener(LocationRunnable runnable, FusedLocationProviderClient locationClient){
        this.runnable = runnable;
        this.locationClient = locationClient;
    }

    @Override
    public void onComplete(Task<Location> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            runnable.callback.onLocation(task.getResult());
        } else {
            new LocationSettingsChecker(runnable.manager.activity, runnable.handler, runnable.formManager).check(new LocationSettingsListener(this));
        }
    }
}
