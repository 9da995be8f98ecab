/*
 * Gson wrapper that reads the JSON items array into a nullable list of KycCountry, empty by
 * default.
 */
package com.galtetia.one.cards.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KycCountries(
        @SerializedName("items")
        var countries: ArrayList<KycCountry>? = ArrayList()
)
