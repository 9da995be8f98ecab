/*
 * Reply to sending an invitation code, holding only a message string.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import app.core.JsonName

@Keep
data class SendInvitationCodeResponse(
    @JsonName(name = "message") val message: String
)
