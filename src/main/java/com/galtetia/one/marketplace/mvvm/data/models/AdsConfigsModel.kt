/*
 * Holds the ad config list that Gson reads from the JSON key "response", plus constant slug
 * strings that other code can compare against.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import app.core.AdvertItem as AdsConfig
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdsConfigsModel(
    @field:SerializedName("response")
    var mAdsConfigsContent: ArrayList<AdsConfig>
) {

    companion object {
        const val SLUG_SERVICE_FORM = "service_form"
        const val SLUG_ORDER_STATUS = "order_status"
        const val SLUG_ORDER_TRANSACTION = "order_transaction"
        const val SLUG_ACCOUNT = "account"
        const val SLUG_ALL_SERVICES = "all_services_categories"
        const val SLUG_SEARCH = "search"
        const val SLUG_SHAKE_WIN_START = "SW_before_playing"
        const val SLUG_SHAKE_WIN_RESULT = "SW_result"
    }
}
