package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One error. property names the failing field and is the key in GaltetiaOneErrorResponse.errorsMap.
 */
@Keep
class GaltetiaOneError {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("property")
    var property: String? = null
}
