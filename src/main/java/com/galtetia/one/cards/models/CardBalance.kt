package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The outstanding balance of a card, as the cards backend reports it. */
@Keep
data class CardBalance(
    @SerializedName("amount")
    var amount: String? = "",
    @SerializedName("currency")
    var currency: String? = "",
    @SerializedName("last_update")
    var lastUpdate: String? = ""
)
