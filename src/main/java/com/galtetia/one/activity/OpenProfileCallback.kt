package com.galtetia.one.activity

import app.core.LoginCallback
import app.core.Logger3
import com.my.galtetia.MyGaltetiaError
import org.json.JSONObject

/**
 * Logs the profile result only; a missing response or message is written as "null".
 */
class OpenProfileCallback : LoginCallback {
    override fun onSuccess(response: JSONObject?) {
        Logger3.log("openProfile", "openProfile success: " + response?.toString())
    }

    override fun onFailure(myGaltetiaError: MyGaltetiaError?) {
        Logger3.log("openProfile", "openProfile error " + myGaltetiaError?.message)
    }
}
