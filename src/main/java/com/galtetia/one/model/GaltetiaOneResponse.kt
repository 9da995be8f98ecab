/*
 * Models a generic reply with a code that starts as an empty string rather than null, a payload
 * wrapper and a list of errors.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GaltetiaOneResponse {

    @SerializedName("code")
    var code: String? = ""

    @SerializedName("response")
    var response: GenericResponse<*>? = null

    @SerializedName("errors")
    var errors: List<GaltetiaOneError>? = null
}
