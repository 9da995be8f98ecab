package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The card products a user can apply for. */
@Keep
data class CardProducts(
    @SerializedName("products")
    var products: List<CardProduct>? = arrayListOf()
)
