package com.seldano.chat.data.webservices

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The service's envelope around a payload.
 */
@Keep
data class ApiReponse<T>(
    @SerializedName("data") val data: T,
)
