/*
 * Models a failed reply with a success flag, a type string, a payload list of GaltetiaError and a
 * separate list of BririMexError entries.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BririMexErrorResponse(@field:SerializedName("success") val success: Boolean,
                                 @SerializedName("payload")
                                 var payResponse: ArrayList<GaltetiaError>,
                                 @field:SerializedName("type") var type: String,
                                 var errors: List<BririMexError>)
