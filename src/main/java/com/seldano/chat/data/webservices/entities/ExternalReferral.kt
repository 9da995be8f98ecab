package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A referral to another professional, as a document to open.
 */
@Keep
data class ExternalReferral(
    @SerializedName("id") val id: Int?,
    @SerializedName("friendly_name") val friendlyName: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("created_at") val createdAt: String?,
)
