/*
 * Gson model of a login session whose timestamps stay strings; softExpiresDateFormatted turns the
 * soft expiry into a GMT date string.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
data class AuthSession(
    @field:SerializedName("jsc")
    val jsc: String? = null,

    @field:SerializedName("softExpiresAt")
    val mSoftExpiresAt: String? = null,

    @field:SerializedName("hardExpiresAt")
    val mHardExpiresAt: String? = null,

    @field:SerializedName("createdAt")
    val mCreatedAt: String? = null,

    @field:SerializedName("customerId")
    val mCustomerId: String? = null

) {
    val softExpiresDateFormatted: String
        get() {
            // mSoftExpiresAt is read as epoch seconds and scaled to milliseconds; a null or
            // non-numeric value throws NumberFormatException.
            val date = java.sql.Date(java.lang.Long.valueOf(mSoftExpiresAt) * 1000)
            // 3600 * 1000 = 3,600,000 ms, one hour, so 1700000000 becomes 1,700,003,600,000 ms.
            val addingMilliSeconds: Int = TIME_MILLISECONDS*1000
            date.time += addingMilliSeconds
            val dateFormat =
                SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return dateFormat.format(date)
        }

    companion object {
        private const val TIME_MILLISECONDS = 3600
    }
}
