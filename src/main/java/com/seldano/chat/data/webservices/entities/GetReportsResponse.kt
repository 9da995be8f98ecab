/*
 * Gson-mapped report list under the data key, deserialized straight into domain Report objects.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.seldano.chat.domain.entities.Report

@Keep
data class GetReportsResponse(
    @SerializedName("data") val data: List<Report>
)
