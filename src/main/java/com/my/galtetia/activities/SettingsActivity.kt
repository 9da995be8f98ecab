package com.my.galtetia.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.core.WebPath as DeepLinkPath
import app.core.LogLevel as LogLevel2
import app.core.LoggableActivity
import app.core.PageCallback
import app.core.PageLauncher
import app.core.PageRequest
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.core.di.ServiceLocator
import com.my.galtetia.core.di.ServiceLocatorActivity

class SettingsActivity : AppCompatActivity(), ServiceLocatorActivity, LoggableActivity {

    private var pageLoaded = false
    override var mTag: String = SettingsActivity::class.java.simpleName

    private enum class DeleteStatus(val status: String) {
        SUCCESS("success"), FAILURE("failure"), LOGIN_REQUIRED("login_required"), CANCELLED("cancelled")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the next onResume reads the redirect's data instead of the
        // original launch intent.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The first resume opens the page; every later resume is treated as the return from that
        // page and always finishes the activity.
        if (!pageLoaded) {
            /**Open the settings page from the URL passed in the intent*/
            val url = intent.getStringExtra("settings_url")

            PageLauncher(this@SettingsActivity)
                .launch(PageRequest(Uri.parse(url)), PageCallback(), null, null, PageLauncher.DEFAULT_FLAGS)

            pageLoaded = true
        } else {
            /**
             * The activity is resumed again after the settings page redirected back.
             * If the redirection is the delete account deeplink, handle its result.
             * Exit this activity in any case.
             */
            val data = intent.data

            if (data != null) {
                // Only the delete-account deep link is handled; any other data, or none, simply
                // finishes.
                if (data.lastPathSegment == DeepLinkPath.DELETE_ACCOUNT.pathSegment) {
                    handleDeleteAccountRedirect(data)
                }
            }

            finish()
        }
    }

    /**
     * Clears all locally-held authentication state: signs out of the authorization
     * session and clears the stored auth state and user state.
     */
    private fun clearLocalAccountState() {
        logEvent(LogLevel2.INFO, "DELETE ACCOUNT - CLEAR AUTH STATE", "")

        // Sign-out runs before the stored state is cleared; each step is skipped silently when the
        // locator or service is null.
        serviceLocator?.myAuthorizaticationService?.signOut()
        serviceLocator?.authStateStorageService?.clearAuthState()
        serviceLocator?.userStorageService?.clearUserState()
    }

    /**
     * Called when delete account was confirmed as successful by the server.
     * Local state is cleared.
     */
    private fun onDeleteAccountSuccess() {
        logEvent(LogLevel2.INFO, "DELETE ACCOUNT - SUCCESS", "")
        clearLocalAccountState()
        MyGaltetia.mDeleteAccountCallback?.onSuccess()
    }

    /**
     * Called when the redirection requires a new login: clears any local user data
     * and reports the failure.
     */
    private fun onLoginRequired(status: String?, errorMsg: String) {
        logEvent(LogLevel2.ERROR, "DELETE ACCOUNT - LOGIN REQUIRED", errorMsg)
        // Local state is cleared before the failure is reported with the fixed code 1006.
        clearLocalAccountState()
        onDeleteAccountFailure(status, 1006, errorMsg)
    }

    /**
     * Called when delete account is not successful: logged and told to the callback.
     */
    private fun onDeleteAccountFailure(status: String?, errorCode: Int, errorMsg: String) {
        logEvent(LogLevel2.ERROR, "DELETE ACCOUNT - FAILURE", "status = $status, errorfailureCode = $errorCode, errorMessage = $errorMsg")
        MyGaltetia.mDeleteAccountCallback?.onFailure(errorCode, errorMsg)
    }

    /**
     * Determines the result of a delete account request from the deeplink URL
     * and handles it accordingly.
     */
    private fun handleDeleteAccountRedirect(data: Uri) {
        logEvent(LogLevel2.INFO, "DELETE ACCOUNT - REDIRECTION", data.toString())
        val status = data.getQueryParameter("status")
        val errorMessage = data.getQueryParameter("errorMessage")
        // A missing or non-numeric code falls back to 1111, so "42" gives 42 and "abc" gives 1111.
        val errorFailureCode = data.getQueryParameter("errorfailureCode")?.toIntOrNull() ?: 1111

        // Status must match the lowercase strings exactly; a missing or unknown status matches no
        // branch.
        when {
            status == DeleteStatus.SUCCESS.status -> {
                onDeleteAccountSuccess()
            }
            status == DeleteStatus.LOGIN_REQUIRED.status -> {
                // A missing errorMessage is passed on as an empty string.
                onLoginRequired(status, errorMessage ?: "")
            }
            status == DeleteStatus.FAILURE.status -> {
                onDeleteAccountFailure(status, errorFailureCode, errorMessage ?: "")
            }
            status == DeleteStatus.CANCELLED.status -> {
                logEvent(LogLevel2.INFO, "DELETE ACCOUNT - CANCELLED", "")
            }
        }
        // The callback is cleared after every redirect, whatever the status, so it serves only one
        // result.
        MyGaltetia.mDeleteAccountCallback = null
    }

    override val context: Context get() = this

    override val self: Any get() = this

    /**
     * Emits a log event using the specified [LogLevel2] level.
     */
    override fun logEvent(level: LogLevel2, title: String, message: String) {
        // The qualified call selects LoggableActivity's implementation.
        super<LoggableActivity>.logEvent(level, title, message)
    }

    /**
     * Returns the current service locator instance.
     */
    override val serviceLocator: ServiceLocator?
        get() = super<ServiceLocatorActivity>.serviceLocator

    companion object
}
