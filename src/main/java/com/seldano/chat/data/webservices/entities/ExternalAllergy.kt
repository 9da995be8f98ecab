package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * An allergy as the medical history service reads and writes it; severity goes from 1 to 5.
 */
@Keep
data class ExternalAllergy(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("severity") val severity: Long,
    @SerializedName("details") val details: String?,
    @SerializedName("external_id") val externalId: String? = null,
)
