/*
 * Models a reply with a success flag, a type string and a payload wrapper; responseList and errors
 * carry no key annotation and start null.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
class BririMexResponse {

    @SerializedName("payload")
    var response: GenericResponse<*>? = null

    var responseList: JsonElement? = null

    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("type")
    var type: String? = null

    var errors: List<BririMexError>? = null
}
