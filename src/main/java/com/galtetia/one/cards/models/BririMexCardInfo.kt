/*
 * Gson model holding a single optional pk string, null by default.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BririMexCardInfo(
        @SerializedName("pk")
        var pk: String? = null
)
