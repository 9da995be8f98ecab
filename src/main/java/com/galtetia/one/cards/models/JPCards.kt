/*
 * Gson wrapper for the cards JSON list; it is not Parcelable, and cards may be null.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JPCards(
    @SerializedName("cards")
    var cards: MutableList<JPCard>? = mutableListOf()
)
