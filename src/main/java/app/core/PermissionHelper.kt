package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions of the screens that save files: checks a permission, asks for it (first
 * explaining why when the system says so) and tells the screen whether it was granted.
 */
object PermissionHelper {

    interface PermissionResultListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Registers the permission request of a screen; call it before the screen is started. */
    fun registerPermissionLauncher(
        activity: ComponentActivity,
        listener: PermissionResultListener
    ): ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) listener.onPermissionGranted() else listener.onPermissionDenied()
        }

    /**
     * Asks for the permission through the launcher. When the user refused before, the explanation
     * comes first: OK asks again, cancel counts as denied.
     */
    fun requestPermission(
        activity: Activity,
        permission: String,
        explanation: String?,
        okText: String?,
        cancelText: String?,
        listener: PermissionResultListener,
        launcher: ActivityResultLauncher<String>?
    ) {
        if (launcher == null) {
            listener.onPermissionDenied()
            return
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder(activity)
                .setMessage(explanation)
                .setPositiveButton(okText) { _, _ -> launcher.launch(permission) }
                .setNegativeButton(cancelText) { _, _ -> listener.onPermissionDenied() }
                .show()
        } else {
            launcher.launch(permission)
        }
    }
}
