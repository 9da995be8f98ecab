/*
 * Models a reply whose response is kept as a raw JsonElement, with its errors held in one
 * MasterGaltetiaOneError object rather than a list.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
class GaltetiaResponse {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("response")
    var response: JsonElement? = null

    @SerializedName("errors")
    var errors: MasterGaltetiaOneError? = null
}
