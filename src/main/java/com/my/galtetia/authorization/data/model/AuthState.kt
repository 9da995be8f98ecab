package com.my.galtetia.authorization.data.model

import androidx.annotation.Keep

/**
 * This AuthState is a wrapper class for the [com.my.galtetia.authorization.data.model.AuthState] class of net.openid.appauth.
 */
@Keep
class AuthState(private val mAuthState: com.my.galtetia.authorization.data.model.AuthState) {

    /**
     * Gets the cached access token.
     */
    val accessToken: String?
        get() = mAuthState.g()

    /**
     * Gets the cached idtoken.
     */
    val itoken: String?
        get() = mAuthState.j()

    /**
     * Gets the token expiration time.
     */
    val accessTokenExpirationTime: Long?
        get() = mAuthState.h()

    /**
     * Gets the JSON representation of the current auth state.
     */
    val jsonRepresentation: String?
        get() = mAuthState.s()


    /**
     * Gets whether token is needing to be refreshed.
     */
    val needsTokenRefresh: Boolean
        get() = mAuthState.l()

    /**
     * Get the refresh token.
     */
    val refreshToken: String?
        get() = mAuthState.n()
}
