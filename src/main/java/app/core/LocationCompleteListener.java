package app.core;

import android.location.Location;

/**
 * Uses the last known location when there is one. Otherwise it checks the location settings, then
 * requests fresh updates.
 */
class LocationCompleteListener implements TaskCompleteListener<Location> {
    final LocationRunnable runnable;
    final LocationClient locationClient;
    LocationCompleteListener(LocationRunnable runnable, LocationClient locationClient){
        this.runnable = runnable;
        this.locationClient = locationClient;
    }

    @Override
    public void onComplete(PushTask<Location> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            runnable.callback.onLocation(task.getResult());
        } else {
            // A failed task and a null location take the same path.
            new LocationSettingsChecker(runnable.manager.activity, runnable.handler, runnable.formManager).check(new LocationSettingsListener(this));
        }
    }
}
