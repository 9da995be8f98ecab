/*
 * Wraps the allergy list that the service returns under its data key.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetAllergiesResponse(
    @SerializedName("data") val data: List<ExternalAllergy>,
)
