/*
 * Same shape as the application form request: card_id is sent as application_id alongside the form
 * payload.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galtetia.one.ui.forms.FormPayload

@Keep
data class CardFirstTopUpTransactionRequest(
    @SerializedName("application_id")
    val card_id: String? = null,
    @SerializedName("form")
    val formObj: FormPayload? = null
)
