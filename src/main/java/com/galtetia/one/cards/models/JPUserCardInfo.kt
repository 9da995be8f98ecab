/*
 * Gson model for one card record, mapping snake_case JSON keys such as card_galtetia_id onto
 * Kotlin property names.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only cardId must be passed when constructing in Kotlin; each string field is nullable and
 * defaults to empty.
 */
@Keep
data class JPUserCardInfo(
        @SerializedName("card_galtetia_id")
        var cardId: Int,
        @SerializedName("card_number")
        var cardNumber: String? = "",
        @SerializedName("card_type")
        var cardType: String? = "",
        @SerializedName("card_status")
        var cardStatus: String? = "",
        @SerializedName("expiry_date")
        var cardExpireDate: String? = "",
        @SerializedName("cvv")
        var cardCvv: String? = ""
)
