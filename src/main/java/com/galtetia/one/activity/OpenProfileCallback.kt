package com.galtetia.one.activity

import app.core.DeleteAccountCallback
import app.core.FormPresenter
import app.core.LoginCallback
import app.core.Logger3
import com.galtetia.one.GaltetiaOneApp
import com.my.galtetia.MyGaltetiaError
import org.json.JSONObject

/**
 * Logs the profile result only; a missing response or message is written as "null". An account
 * deleted from the profile's settings page signs the user out of the app.
 */
class OpenProfileCallback : LoginCallback, DeleteAccountCallback {
    override fun onSuccess(response: JSONObject?) {
        Logger3.log("openProfile", "openProfile success: " + response?.toString())
    }

    override fun onFailure(myGaltetiaError: MyGaltetiaError?) {
        Logger3.log("openProfile", "openProfile error " + myGaltetiaError?.message)
    }

    override fun onSuccess() {
        FormPresenter.handleLogout(GaltetiaOneApp.appContext)
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        Logger3.log("openProfile", "delete account error $errorCode $errorMessage")
    }
}
