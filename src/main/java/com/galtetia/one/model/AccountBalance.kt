/*
 * Gson model pairing an account's balance with its reserved balance, both nullable CurrencyAmount
 * values.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AccountBalance(
	@field:SerializedName("balance")
	val balance: CurrencyAmount? = null,

	@field:SerializedName("reservedBalance")
	val reservedBalance: CurrencyAmount? = null
)
