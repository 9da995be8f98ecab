/*
 * Gson model with optional Front and Back strings, both null unless set; KycRequest carries it
 * under its Document key.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KycRequestDocument(
        @SerializedName("Front")
        var front: String? = null,
        @SerializedName("Back")
        var back: String? = null
)
