/*
 * Holds a user's profile as Gson parses it from a JSON object. Each @SerializedName maps a
 * snake_case key to a camelCase property, and properties without the annotation use their own
 * names as keys. Every property is nullable, and a key missing from the JSON leaves its property
 * null.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserInfo(
    @SerializedName("birth_date")
    var birthDate: String?,
    @SerializedName("created_at")
    var createdAt: Long?,
    var email: String?,
    @SerializedName("email_verified")
    var emailVerified: Boolean?,
    @SerializedName("family_name")
    var familyName: String?,
    var gender: String?,
    @SerializedName("given_name")
    var givenName: String?,
    var locale: String?,
    @SerializedName("middle_name")
    var middleName: String?,
    @SerializedName("myjumia_cas_addresses")
    var myjumiaCasAddresses: String?,
    @SerializedName("myjumia_cas_jsc")
    var myjumiaCasJsc: String?,
    @SerializedName("myjumia_hard_session_expiration")
    var myjumiaHardSessionExpiration: Long?,
    @SerializedName("myjumia_soft_session_expiration")
    var myjumiaSoftSessionExpiration: Long?,
    @SerializedName("myjumia_supported_elevation_methods")
    var myjumiaSupportedElevationMethods: List<String>?,
    var name: String?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("phone_number_verified")
    var phoneNumberVerified: Boolean?,
    var sub: String?,
    @SerializedName("updated_at")
    var updatedAt: Long?
)
