/*
 * Wraps the disease list that the service returns under its data key.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetDiseasesResponse(
    @SerializedName("data") val data: List<ExternalDisease>,
)
