/*
 * The "response" array holds the main homepage content items.
 */
package com.galtetia.one.marketplace.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HomePageModel(
    @SerializedName("response")
    var mHomeMainContent: ArrayList<HomeMainContentItem>
)
