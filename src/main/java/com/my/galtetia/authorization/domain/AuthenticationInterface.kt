/*
 * Declares the session operations an authentication client offers: starting authorization with or
 * without a fetch, elevating a session with a token, refreshing the access token and logging out.
 * These report results through callback arguments, while getAuthState and isReadyToStart return
 * theirs directly.
 */
package com.my.galtetia.authorization.domain

import app.core.AuthConfig
import app.core.AuthPrompt

import androidx.annotation.Keep

import com.my.galtetia.authorization.data.model.AuthState
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.authorization.data.model.RefreshTokenCallBack
import com.my.galtetia.core.configuration.Configuration

@Keep
interface AuthenticationInterface {


    fun logout(
        callback: AuthorizationCallBack,
        idToken:String?
    )



    @Throws(Configuration.InvalidConfigurationException::class)
    fun elavateSession(
        config: AuthConfig?,
        token: String,
        callback: AuthorizationCallBack
    )


    fun startAuthorizationNoFetch(
        pageTitle: String,
        callback: AuthorizationCallBack,
        prompt: AuthPrompt
    )


    fun startAuthorization(pageTitle: String, callback: AuthorizationCallBack, prompt: AuthPrompt)


    /**
     * May throw InvalidMethodActionException instead of reporting through the callback.
     */
    @Throws(Configuration.InvalidMethodActionException::class)
    fun refreshAccessToken(callback: RefreshTokenCallBack)


    fun getAuthState():AuthState

    fun isReadyToStart():Boolean
}
