package com.my.galtetia.authorization.data.model

import com.my.galtetia.MyGaltetiaError

/**
 * Result of a token refresh.
 */
interface RefreshTokenCallBack {
    fun onSuccess(tokenResponse: TokenResponse?)

    fun onFailure(error: MyGaltetiaError?)
}
