package com.seldano.chat.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A medical report a professional wrote for the user, as a document to open.
 */
@Keep
data class Report(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("created_at") val createdAt: String?,
)
