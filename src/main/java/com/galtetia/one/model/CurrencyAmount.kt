/*
 * Pairs an amount held as a generic Number with a currency string; both start null.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CurrencyAmount {

    @SerializedName("amount")
    var amount: Number? = null

    @SerializedName("currency")
    var currency: String? = null
}
