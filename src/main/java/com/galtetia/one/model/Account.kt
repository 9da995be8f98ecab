/*
 * Gson model of one account: identifiers, names, type, status, currency and a nested
 * AccountBalance.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Account(
	@field:SerializedName("accountNumber")
	val accountNumber: String? = null,

	/**
	 * Descriptive name for the account
	 */
	@field:SerializedName("accountName")
	val accountName: String? = null,

	@field:SerializedName("accountDescription")
	val accountDescription: String? = null,

	@field:SerializedName("accountBalance")
	val accountBalance: AccountBalance? = null,

	@field:SerializedName("walletAccountId")
	val walletAccountId: String? = null,

	@field:SerializedName("displayId")
	val displayId: String? = null,

	@field:SerializedName("walletId")
	val walletId: String? = null,

	/**
	 * Account creation timestamp
	 */
	@field:SerializedName("creationDateTime")
	val creationDateTime: String? = null,

	@field:SerializedName("currency")
	var currency: String? = null,

	/**
	 * Account type
	 */
	@field:SerializedName("accountType")
	val accountType: String? = null,

	/**
	 * Account Status
	 */
	@field:SerializedName("accountStatus")
	val accountStatus: String? = null
)
