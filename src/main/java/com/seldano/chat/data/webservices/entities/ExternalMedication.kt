package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A medication as the medical history service reads and writes it.
 */
@Keep
data class ExternalMedication(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("posology") val posology: String?,
    @SerializedName("description") val details: String?,
    @SerializedName("external_id") val externalId: String? = null,
)
