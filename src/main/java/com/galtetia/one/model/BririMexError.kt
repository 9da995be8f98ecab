package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One error of a cards backend response.
 */
@Keep
data class BririMexError(@SerializedName("code") val code: String?,
                         @SerializedName("message") val message: String?)
