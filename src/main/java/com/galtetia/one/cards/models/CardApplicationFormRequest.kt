/*
 * Request body pairing a form payload with an id; the Kotlin field card_id serializes under the
 * key application_id.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galtetia.one.ui.forms.FormPayload

@Keep
data class CardApplicationFormRequest(
    @SerializedName("application_id")
    val card_id: String? = null,
    @SerializedName("form")
    val formObj: FormPayload? = null
)
