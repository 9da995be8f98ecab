/*
 * Gson model of a card application: its id, its status, and form_service_request kept as a raw
 * JsonElement of any JSON shape.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class CardApplication(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("form_service_request")
    val formServiceRequest: JsonElement? = null
)
