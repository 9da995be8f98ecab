/*
 * Pairs the user and auth payloads of a login reply; code outside this class cannot assign
 * authPayload.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LoginAuth {

    @SerializedName("user")
    var userPayload: UserPayload? = null

    @SerializedName("auth")
    var authPayload: AuthPayload? = null
        protected set

}
