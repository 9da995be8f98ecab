/*
 * Holds the mutable fields of an authorization request; every field is nullable and nothing here
 * checks or requires any of them.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import androidx.annotation.Keep

@Keep
data class AuthRequest(
    var clientId: String?,
    var codeVerifier: String?,
    var codeVerifierChallenge: String?,
    var codeVerifierChallengeMethod: String?,
    var nonce: String?,
    var prompt: String?,
    var redirectUri: String?,
    var responseType: String?,
    var scope: String?,
    var state: String?
)
