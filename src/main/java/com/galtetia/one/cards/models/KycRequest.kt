/*
 * Gson request body pairing a Type string, defaulting to Initiate, with optional
 * KycRequestSettings and KycRequestDocument objects under capitalised JSON keys.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KycRequest(
        @SerializedName("Type")
        var type: String = "Initiate",
        @SerializedName("Settings")
        var settings: KycRequestSettings? = null,
        @SerializedName("Document")
        var document: KycRequestDocument? = null)
