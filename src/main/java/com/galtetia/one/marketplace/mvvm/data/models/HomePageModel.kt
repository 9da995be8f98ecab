/*
 * Holds the home page content list that Gson reads from the JSON key "response".
 */
package com.galtetia.one.marketplace.mvvm.data.models

import app.core.HomeContent
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomePageModel(
    @field:SerializedName("response")
    var mHomeMainContent: ArrayList<HomeContent>
)
