/*
 * Gson model of a cashback amount, kept as a string, with its currency code and symbol.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CashbackOrderDetail constructor() {
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("currency_code")
    var currencyCode: String? = null
        protected set

    @SerializedName("currency_symbol")
    var currencySymbol: String? = null
}
