package com.my.galtetia.authorization.data.model

import androidx.annotation.Keep

/**
 * This TokenResponse is a wrapper class for the [com.my.galtetia.authorization.data.model.TokenResponse] class of net.openid.appauth.
 */
@Keep
class TokenResponse(private val mTokenResponse: com.my.galtetia.authorization.data.model.TokenResponse) {

    /**
     * The access token of the token response.
     */
    val accessToken: String?
        get() = mTokenResponse.c

    /**
     * The ID token of the token response, `null` if there is none.
     */
    val idToken: String?
        get() = mTokenResponse.e

    /**
     * Optional refresh token, that can be later used to request a new access token.
     */
    val refreshToken: String?
        get() = mTokenResponse.f

    /**
     * Scope, an optional, space-delimited, case-sensitive list of strings.
     */
    fun getscope(): String? = mTokenResponse.g
}
