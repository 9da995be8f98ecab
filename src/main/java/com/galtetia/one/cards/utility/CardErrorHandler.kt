package com.galtetia.one.cards.utility

import app.core.SessionManager
import com.galtetia.one.controller.SessionController
import com.my.galtetia.authorization.data.model.AuthorizationCallBack

/**
 * Handles the cards backend errors that are about the session rather than the request: an
 * expired session (HARD_SESSION_EXPIRED or HTTP 401) signs the user in again, an account that
 * needs a second factor (INSECURE_ACCOUNT) raises the session. The callback hears the outcome;
 * the result tells whether the error was handled here.
 */
object CardErrorHandler {

    private const val HARD_SESSION_EXPIRED = "HARD_SESSION_EXPIRED"
    private const val INSECURE_ACCOUNT = "INSECURE_ACCOUNT"
    private const val UNAUTHORIZED = 401

    val errorHandler: CardErrorHandler
        get() = this

    @JvmStatic
    fun handle(callback: AuthorizationCallBack?, errorCode: String?, httpCode: Int?, screenName: String?): Boolean =
        when {
            errorCode == HARD_SESSION_EXPIRED -> {
                SessionController.reauthorize(callback)
                true
            }
            errorCode == INSECURE_ACCOUNT -> {
                SessionManager.elevateSession(callback)
                true
            }
            httpCode == UNAUTHORIZED -> {
                SessionController.refreshSession(screenName, callback)
                true
            }
            else -> false
        }

    /** The same, for callers that hold the HTTP code as text, or only the error text. */
    @JvmStatic
    fun handle(callback: AuthorizationCallBack?, errorCode: String?, message: String?, screenName: String?): Boolean =
        handle(callback, errorCode, message?.trim()?.toIntOrNull(), screenName)

    fun handleError(callback: AuthorizationCallBack?, errorCode: String?, message: String?, screenName: String?): Boolean =
        handle(callback, errorCode, message, screenName)
}
