package com.seldano.chat.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The authenticated user: the token sent as "Bearer" with every request, and the user's hash.
 */
@Keep
data class UserData(
    @SerializedName("jwt") val jwt: String?,
    @SerializedName("user_hash") val userHash: String?,
)
