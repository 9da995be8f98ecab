/*
 * Gson mapping of the single medication returned under the item key.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PostMedicationResponse(
    @SerializedName("item") val item: ExternalMedication,
)
