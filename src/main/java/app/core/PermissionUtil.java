/*
 * Static wrappers over ActivityCompat for requesting runtime permissions, asking whether to show a
 * rationale, and testing a single grant. Extending ActivityCompat lets the methods call its
 * statics unqualified.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission helper: {@link ActivityCompat} with the names the screens call it by.
 */
public class PermissionUtil extends ActivityCompat {

    protected PermissionUtil() {
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult, with this request
        // code.
        requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any state other than PERMISSION_GRANTED gives false.
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
