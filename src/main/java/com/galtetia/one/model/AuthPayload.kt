/*
 * Gson model holding an API identifier, secret and AuthSession.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AuthPayload {
    /**
     * Setters are private, so only Gson, which writes fields directly, fills these values.
     */
    @SerializedName("apiIdentifier")
    var apiIdentifier: String? = null
        private set

    @SerializedName("apiSecret")
    var apiSecret: String? = null
        private set

    @SerializedName("session")
    var session: AuthSession? = null
        private set
}
