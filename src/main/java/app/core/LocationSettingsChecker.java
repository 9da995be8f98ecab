package app.core;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Checks that the device's location settings allow a precise location. When they do not but the
 * user can change them, the system dialog is shown (its answer comes back to the screen as an
 * activity result with REQUEST_CODE).
 */
public class LocationSettingsChecker {

    public static final int REQUEST_CODE = 1402;

    /** The outcome of the check: true when a location can be requested now. */
    public interface Callback {
        void onResult(boolean success);
    }

    private final Activity activity;

    /** The field (handler) and form asking for the location come back through the screen. */
    public LocationSettingsChecker(Activity activity, ActivityResultHandler handler, DynamicFormManager formManager) {
        this.activity = activity;
    }

    public void check(final Callback callback) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnSuccessListener(activity, response -> callback.onResult(true))
                .addOnFailureListener(activity, e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CODE);
                        } catch (IntentSender.SendIntentException ignored) {
                            // The dialog could not be shown; the location stays unavailable.
                        }
                    }
                    callback.onResult(false);
                });
    }
}
