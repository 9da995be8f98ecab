/*
 * Holds an error reply and turns its list of errors into a lookup from field name to message.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import app.core.ErrorMap
import com.google.gson.annotations.SerializedName
import java.util.Locale

@Keep
class GaltetiaOneErrorResponse {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("response")
    var response: String? = null

    @SerializedName("errors")
    var errors: ArrayList<GaltetiaOneError> = ArrayList()

    /**
     * Rebuilt on every read. Each key is the error's property lowercased in the default locale, so
     * a later error with the same property replaces an earlier one: Email and email keep only the
     * second message.
     */
    val errorsMap: ErrorMap<String, String>
        get() {
            val map: ErrorMap<String, String> = ErrorMap()
            for (error in errors) {
                map[error.property?.lowercase(Locale.getDefault())] = error.message
            }
            return map
        }
}
