/*
 * Gson model for one country entry with code, name and dialCode strings, all nullable and
 * defaulting to empty.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KycCountry(
        @SerializedName("code")
        var code: String? = "",
        @SerializedName("name")
        var name: String? = "",
        @SerializedName("dialCode")
        var dialCode: String? = ""
)
