/*
 * Gson mapping of the single disease returned under the item key, not data.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PostDiseaseResponse(
    @SerializedName("item") val item: ExternalDisease,
)
