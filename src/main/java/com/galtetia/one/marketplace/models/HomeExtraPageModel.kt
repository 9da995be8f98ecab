/*
 * Gson maps the JSON "response" array to this list, and @Keep stops shrinking from renaming it.
 */
package com.galtetia.one.marketplace.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HomeExtraPageModel(
    @SerializedName("response")
    var mHomeExtraContent: ArrayList<HomeExtraContentItem>
)
