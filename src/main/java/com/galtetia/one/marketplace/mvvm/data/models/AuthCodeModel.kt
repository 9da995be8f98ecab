/*
 * Pairs a nullable authorization code and state string with an AuthRequest.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import androidx.annotation.Keep

@Keep
data class AuthCodeModel(
    var code: String?,
    var request: AuthRequest?,
    var state: String?
)
