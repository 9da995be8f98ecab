/*
 * Request body carrying one relationship code, named relationship_code via JsonName.
 */
package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import app.core.JsonName

@Keep
class SendInvitationCodeBody(
    @JsonName(name = "relationship_code") val relationshipCode: String
)
