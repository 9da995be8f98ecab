/*
 * Gson mapping of the single allergy returned under the data key.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PostAllergyResponse(
    @SerializedName("data") val data: ExternalAllergy,
)
