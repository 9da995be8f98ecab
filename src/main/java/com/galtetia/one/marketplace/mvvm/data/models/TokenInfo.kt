/*
 * Holds token data read from JSON through Gson, with @SerializedName mapping snake_case keys onto
 * camelCase properties; every property is nullable, so readers must handle absent values.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenInfo(
        @SerializedName("access_token")
        var accessToken: String?,
        @SerializedName("expires_at")
        var expiresAt: Long?,
        @SerializedName("expires_in")
        var expiresIn: Long?,
        @SerializedName("id_token")
        var idToken: String?,
        var scope: String?,
        @SerializedName("token_type")
        var tokenType: String?
)
