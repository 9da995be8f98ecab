/*
 * Profile update request body, where property names match their JsonName keys, gender goes as a
 * Long code, and birth_date goes as an unchecked string.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import app.core.JsonName

@Keep
data class UpdateProfileInfoBody(
    @JsonName(name = "first_name") val first_name: String,
    @JsonName(name = "last_name") val last_name: String,
    @JsonName(name = "gender") val gender: Long,
    @JsonName(name = "birth_date") val birth_date: String,
    @JsonName(name = "contract_number") val contract_number: String
)
