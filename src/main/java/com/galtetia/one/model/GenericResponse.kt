/*
 * Wraps a single value of type T under the response key.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GenericResponse<T>(@field:SerializedName("response")
                         val response: T)
