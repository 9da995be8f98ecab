/*
 * Checks, asks for and reacts to Android runtime permissions through the Dexter library.
 * isAnyPermissionMissing tests a list against the granted state, and createListener builds a
 * listener for a request. requestPermissions then runs the request through Dexter with that
 * listener. The companion keeps one shared instance, made on first use.
 */
package com.seldano.chat

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener
import app.core.ColorUtils

class PermissionManager {
    fun isAnyPermissionMissing(
        context: Context,
        permissionToCheck: List<String>,
    ): Boolean {
        // Stops at the first permission that is not reported as PERMISSION_GRANTED; an empty list
        // gives false.
        permissionToCheck.forEach {
            if (ColorUtils.checkPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }

        return false
    }

    fun createListener(
        context: Context,
        rootView: ViewGroup?,
        permissionMessage: String,
        function: Function0<Unit>,
    ): CompositeMultiplePermissionsListener {
        // The composite passes each result to two listeners. One is built from function. The
        // other, when any permission is denied, shows permissionMessage on rootView for
        // Snackbar.LENGTH_LONG with a button that opens settings.
        val snackbarOnDeniedPermissionListener =
            PermissionDeniedListener(function)
        val snackbarOnDeniedPermissionsListener: MultiplePermissionsListener =
            SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                .with(rootView, permissionMessage)
                .withOpenSettingsButton(context.getString(R.string.seldano_settings))
                .withDuration(Snackbar.LENGTH_LONG)
                .build()

        return CompositeMultiplePermissionsListener(snackbarOnDeniedPermissionListener, snackbarOnDeniedPermissionsListener)
    }

    fun requestPermissions(
        activity: Activity,
        permissions: ArrayList<String>,
        listener: MultiplePermissionsListener,
    ) {
        Dexter
            .withActivity(activity)
            .withPermissions(permissions)
            .withListener(listener)
            .check()
    }

    @Keep
    companion object {
        var instance: PermissionManager? = null
            private set

        /**
         * Returns the shared instance, creating it on the first call; every later call gets the
         * same object.
         */
        fun newInstance(): PermissionManager {
            if (PermissionManager.instance == null) {
                PermissionManager.instance = PermissionManager()
            }
            return PermissionManager.instance!!
        }
    }
}
