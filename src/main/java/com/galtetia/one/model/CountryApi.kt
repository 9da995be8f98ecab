/*
 * Stores the base URLs given under the one, pay and kyc keys. Each getter passes its URL through
 * ConfigurationManager.ensureUrlEndsInSlash, and a URL is null when its key is absent.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galtetia.one.net.ConfigurationManager

@Keep
data class CountryApi(
          @SerializedName("one") private val mOneApi: String? = null,
          @SerializedName("pay") private val mPayApi: String? = null,
          @SerializedName("kyc") private val mKycApi: String? = null) {

    /**
     * Reads through baseApi, so it returns the same value as getOneWeb.
     */
    fun getOneApi(): String? = baseApi

    fun getOneWeb(): String? = ConfigurationManager.ensureUrlEndsInSlash(mOneApi)

    fun getPayApi(): String? = ConfigurationManager.ensureUrlEndsInSlash(mPayApi)

    /**
     * Uses the same source as getPayApi and returns the same result.
     */
    val payWeb: String?
        get() = ConfigurationManager.ensureUrlEndsInSlash(mPayApi)

    val baseApi: String?
        get() = ConfigurationManager.ensureUrlEndsInSlash(mOneApi)

    fun getKycApi(): String? = ConfigurationManager.ensureUrlEndsInSlash(mKycApi)

}
