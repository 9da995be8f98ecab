package com.my.galtetia.authorization.data.model

import androidx.annotation.Keep

/**
 * This AuthState is a wrapper class for the [net.openid.appauth.AuthState] class of net.openid.appauth.
 */
@Keep
class AuthState(private val mAuthState: net.openid.appauth.AuthState) {

    /**
     * Gets the cached access token.
     */
    val accessToken: String?
        get() = mAuthState.accessToken

    /**
     * Gets the cached idtoken.
     */
    val itoken: String?
        get() = mAuthState.idToken

    /**
     * Gets the token expiration time.
     */
    val accessTokenExpirationTime: Long?
        get() = mAuthState.accessTokenExpirationTime

    /**
     * Gets the JSON representation of the current auth state.
     */
    val jsonRepresentation: String?
        get() = mAuthState.jsonSerializeString()


    /**
     * Gets whether token is needing to be refreshed.
     */
    val needsTokenRefresh: Boolean
        get() = mAuthState.needsTokenRefresh

    /**
     * Get the refresh token.
     */
    val refreshToken: String?
        get() = mAuthState.refreshToken
}
