/*
 * Prescription reply with a modification time and a URL, both kept as raw strings.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import app.core.JsonName

@Keep
data class PrescriptionResponse(
    @field:JsonName(name = "last_modified_at") val lastModifiedAt: String,
    @field:JsonName(name = "url") val url: String
)
