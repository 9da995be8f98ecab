/*
 * Gson-mapped status payload whose nullable BNPL flag defaults to false.
 */
package com.galtetia.one.bnpl.data.remote.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BnplUserStatusDto(
    @SerializedName("isBnpl")
    val isBnpl: Boolean? = false
)
