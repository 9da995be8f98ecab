/*
 * A professional's hash and name, either of which may be null.
 */
package com.seldano.chat.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Professional(
    @SerializedName("hash") val hash: String?,
    @SerializedName("name") val name: String?,
)
