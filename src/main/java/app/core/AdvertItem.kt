package app.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One ad slot of a page: shown only when enabled is "true", as a banner of adSize ("320x50")
 * from the ad unit.
 */
@Keep
data class AdvertItem(
    @field:SerializedName("enabled")
    val enabled: String? = null,
    @field:SerializedName("ad_size")
    val adSize: String = "",
    @field:SerializedName("ad_unit_id")
    val adUnitId: String? = null
)
