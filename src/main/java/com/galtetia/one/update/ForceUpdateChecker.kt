package com.galtetia.one.update

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Checks the remote settings for a forced update: when "force_update_required" is on and the
 * app's version is below "force_update_current_version", the listener gets the store URL
 * ("update_store_url"); otherwise it learns that no update is needed.
 */
class ForceUpdateChecker private constructor() {

    interface UpdateListener {
        fun onUpdateNotNeeded()

        fun onUpdateRequired(updateUrl: String)
    }

    private var listener: UpdateListener? = null

    fun listener(listener: UpdateListener): ForceUpdateChecker {
        this.listener = listener
        return this
    }

    fun check() {
        val remoteConfig = try {
            FirebaseRemoteConfig.getInstance()
        } catch (e: IllegalStateException) {
            null
        }
        val required = remoteConfig?.getBoolean(KEY_UPDATE_REQUIRED) == true
        val currentVersion = remoteConfig?.getString(KEY_CURRENT_VERSION).orEmpty()
        if (required && isNewer(currentVersion, APP_VERSION)) {
            listener?.onUpdateRequired(remoteConfig?.getString(KEY_UPDATE_URL).orEmpty())
        } else {
            listener?.onUpdateNotNeeded()
        }
    }

    companion object {
        const val KEY_UPDATE_REQUIRED = "force_update_required"
        const val KEY_CURRENT_VERSION = "force_update_current_version"
        const val KEY_UPDATE_URL = "update_store_url"

        /** The version the app reports everywhere else (build info, headers, account screen). */
        private const val APP_VERSION = "5.7.2"

        @JvmStatic
        fun with(): ForceUpdateChecker = ForceUpdateChecker()

        /** True when version a ("5.8.0") is higher than version b ("5.7.2"), part by part. */
        fun isNewer(a: String, b: String): Boolean {
            val left = a.split(".").map { it.toIntOrNull() ?: 0 }
            val right = b.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(left.size, right.size)) {
                val l = left.getOrElse(i) { 0 }
                val r = right.getOrElse(i) { 0 }
                if (l != r) return l > r
            }
            return false
        }
    }
}
