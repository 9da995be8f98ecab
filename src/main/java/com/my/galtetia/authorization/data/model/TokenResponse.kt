package com.my.galtetia.authorization.data.model

import androidx.annotation.Keep

/**
 * This TokenResponse is a wrapper class for the [net.openid.appauth.TokenResponse] class of net.openid.appauth.
 */
@Keep
class TokenResponse(private val mTokenResponse: net.openid.appauth.TokenResponse) {

    /**
     * The access token of the token response.
     */
    val accessToken: String?
        get() = mTokenResponse.accessToken

    /**
     * The ID token of the token response, `null` if there is none.
     */
    val idToken: String?
        get() = mTokenResponse.idToken

    /**
     * Optional refresh token, that can be later used to request a new access token.
     */
    val refreshToken: String?
        get() = mTokenResponse.refreshToken

    /**
     * Scope, an optional, space-delimited, case-sensitive list of strings.
     */
    fun getscope(): String? = mTokenResponse.scope
}
