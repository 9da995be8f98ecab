/*
 * Gson-mapped referral list under the data key, typed as a ReferralsResult.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import app.core.ReferralsResult
import com.google.gson.annotations.SerializedName

@Keep
data class GetReferralsResponse(
    @SerializedName("data") val data: List<ExternalReferral>,
): ReferralsResult
