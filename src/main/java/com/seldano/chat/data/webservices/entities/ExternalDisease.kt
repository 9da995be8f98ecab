package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A disease as the medical history service reads and writes it; dates are "yyyy-MM-dd".
 */
@Keep
data class ExternalDisease(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("diagnosis_date") val diagnosisDate: String?,
    @SerializedName("resolution_date") val resolutionDate: String?,
    @SerializedName("external_id") val externalId: String? = null,
)
