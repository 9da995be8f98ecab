/*
 * Gson settings block that KycRequest nests under its Settings key, written with capitalised JSON
 * keys.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null with a fixed default (Testing, Reference1, en_US, online), so callers
 * set only what differs.
 */
@Keep
data class KycRequestSettings(
        @SerializedName("Mode")
        var mode: String = "Testing",
        @SerializedName("Reference")
        var reference: String = "Reference1",
        @SerializedName("Locale")
        var locale: String = "en_US",
        @SerializedName("Venue")
        var venue: String = "online"
)
