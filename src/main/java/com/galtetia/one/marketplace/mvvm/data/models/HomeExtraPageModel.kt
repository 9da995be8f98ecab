package com.galtetia.one.marketplace.mvvm.data.models

import app.core.HomeCard
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeExtraPageModel(
    @field:SerializedName("response")
    var mHomeExtraContent: ArrayList<HomeCard>
) {
    // Declared outside the constructor, so it takes no part in equals, hashCode, toString or copy
    var mHasError: Boolean = false
}
