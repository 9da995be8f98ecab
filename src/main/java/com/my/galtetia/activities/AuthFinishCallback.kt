/*
 * After an authorization step finishes, either closes the login activity or closes it and restarts
 * authorization with a consent prompt, always on the UI thread.
 */
package com.my.galtetia.activities

import app.core.AuthPrompt
import app.core.FinishCallback
import com.my.galtetia.core.MyGaltetia
import net.openid.appauth.AuthorizationException

class AuthFinishCallback internal constructor(private val exception: AuthorizationException?, private val activity: LoginActivity): FinishCallback {
    override fun finish() {
        // Only code 1008 restarts authorization; a null exception or any other code just closes
        // the activity.
        if (exception != null && exception.code == 1008) {
            activity.runOnUiThread { startAuthorizationFlow(activity) }
        } else {
            activity.runOnUiThread { closeActivity(activity) }
        }
    }

    companion object {
        /**
         * The activity is finished first; a new authorization starts only when the locator, its
         * service and that service's callback are all non-null.
         */
        private fun startAuthorizationFlow(activity: LoginActivity) {
            activity.finish()
            if (activity.serviceLocator != null) {
                activity.serviceLocator?.myAuthorizaticationService?.let {
                    activity.serviceLocator?.myAuthorizaticationService?.authorizationCallBack?.let { it1 ->
                        MyGaltetia.authorization.startAuthorization("",
                            it1, AuthPrompt.CONSENT)
                    }
                }
            }
        }

        private fun closeActivity(activity: LoginActivity) {
            activity.finish()
        }
    }
}
