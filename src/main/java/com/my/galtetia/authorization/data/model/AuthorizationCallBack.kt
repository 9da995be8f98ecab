package com.my.galtetia.authorization.data.model

import com.my.galtetia.MyGaltetiaError
import org.json.JSONObject

/**
 * Result of an authorization, elevation or logout: the token or user-info JSON, or the error.
 */
interface AuthorizationCallBack {
    fun onSuccess(tokenResponse: JSONObject?)

    fun onFailure(error: MyGaltetiaError?)
}
