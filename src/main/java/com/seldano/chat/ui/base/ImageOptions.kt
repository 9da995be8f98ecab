package com.seldano.chat.ui.base

import com.bumptech.glide.request.RequestOptions

object ImageOptions {
    /**
     * A professional's avatar: cropped to a circle.
     */
    fun forAvatar(): RequestOptions = RequestOptions.circleCropTransform()
}
