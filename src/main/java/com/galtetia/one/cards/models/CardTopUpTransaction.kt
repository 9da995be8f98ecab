package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The purchase a card top-up created: where to pay it, or that no payment is needed. */
@Keep
data class CardTopUpTransaction(
    @SerializedName("transaction_id")
    var transaction_id: String? = "",
    @SerializedName("checkout_url")
    var checkoutUrl: String? = "",
    @SerializedName("purchase_hash")
    var purchaseHash: String? = "",
    @SerializedName("return_url")
    var returnUrl: String? = "",
    @SerializedName("success_purchase_message")
    var successPurchaseMessage: String? = "",
    @SerializedName("skip_checkout")
    var skipCheckout: Boolean? = false
)
