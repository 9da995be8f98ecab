/*
 * Wraps the domain UserData object found under the userData key.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import app.core.JsonName
import com.seldano.chat.domain.entities.UserData

@Keep
data class UserDataResponse(
    @JsonName(name = "userData") val userData: UserData
)
