package com.my.galtetia.activities

import android.content.Intent
import net.openid.appauth.EndSessionRequest

/**
 * Builds the intents that LoginActivity carries out against the sign-in service.
 */
object AuthLauncherActivity {
    const val EXTRA_END_SESSION_REQUEST = "end_session_request"

    fun createEndSessionIntent(request: EndSessionRequest): Intent =
        Intent().putExtra(EXTRA_END_SESSION_REQUEST, request.jsonSerializeString())
}
