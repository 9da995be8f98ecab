/*
 * Gson-mapped card transaction entry for a CardListItem list; only amount can be reassigned after
 * parsing.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CardTransactionElement(
    @SerializedName("merchantName")
    val merchantName: String?,
    @SerializedName("acquireDate")
    val acquireDate: String,
    @SerializedName("amount")
    var amount: String,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("recordEntryType")
    val recordEntryType: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("isPrimary")
    val isPrimary: Boolean?,
    @SerializedName("transactionRefNumber")
    val transactionRefNumber: String
) : CardListItem() {
    /**
     * Delegates to the shared transactionItemType value, so every transaction row reports the same
     * view type and a list holding mixed CardListItem kinds can tell them apart.
     */
    override fun getType(): Int = CardListItem.transactionItemType()
}
