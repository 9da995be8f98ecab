/*
 * Turns authorization failures into one exception type, either copying fields from an AppAuth
 * AuthorizationException, taking a given error name, code and message, or wrapping another
 * exception.
 */
package com.my.galtetia

import android.net.Uri
import androidx.annotation.Keep
import net.openid.appauth.AuthorizationException

@Keep
class MyGaltetiaError : Exception {
    var error: String? = null
    var errorDescription: String? = null
    var code = 0
    var type = 0
    var errorUri: Uri? = null

    constructor(exception: AuthorizationException) : super(exception.errorDescription, exception.cause) {
        type = exception.type
        code = exception.code
        error = exception.error
        errorDescription = exception.errorDescription
        errorUri = exception.errorUri
    }

    constructor(
        error: String,
        errorCode: Int,
        errorMsg: String,
        cause: Throwable? = null
    ) : super(errorMsg, cause) {
        this.error = error
        errorDescription = errorMsg
        code = errorCode
    }

    /**
     * Only the message and cause come from the wrapped exception; the error fields keep null and
     * 0.
     */
    constructor(exception: Exception) : super(exception)
}
