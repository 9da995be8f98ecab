/*
 * Unlike the other two form requests, card_id here serializes under the key card_id, paired with a
 * form payload.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galtetia.one.ui.forms.FormPayload

@Keep
data class CardNormalTopUpTransactionRequest(
    @SerializedName("card_id")
    val card_id: String? = null,
    @SerializedName("form")
    val formObj: FormPayload? = null
)
