/*
 * Pairs token details with user details for a login result; both properties are nullable, so
 * either may be absent.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import androidx.annotation.Keep

@Keep
data class LoginModel(
        var tokenInfo: TokenInfo?,
        var userInfo: UserInfo?
)
