/*
 * Wraps a JSON user document: the raw string is parsed by the JSONObject superclass and also kept
 * in json, so parceling writes only that string and unparceling rebuilds and reparses it. A string
 * that is not a JSON object makes construction throw JSONException.
 */
package com.my.galtetia.user.data.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

@Keep
data class User @Throws(JSONException::class) constructor(val json: String?) : JSONObject(json), Parcelable {
    @Throws(JSONException::class)
    constructor(source: Parcel) : this(source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These are read once, after the superclass has parsed json. The opt lookups turn missing or
     * mistyped keys into an empty string, false or zero instead of throwing.
     */
    val sub: String = optString("sub")
    val given_name: String = optString("given_name")
    val family_name: String = optString("family_name")
    val middle_name: String = optString("middle_name")
    val email: String = optString("email")
    val email_verified: Boolean = optBoolean("email_verified")
    val phone_number: String = optString("phone_number")
    val phone_number_verified: Boolean = optBoolean("phone_number_verified")
    val udated_at: Long = optLong("udated_at")
    val myjumia_soft_session_expiration: Long = optLong("myjumia_soft_session_expiration")
    val myjumia_hard_session_expiration: Long = optLong("myjumia_hard_session_expiration")
    val myjumia_cas_jsc: String = optString("myjumia_cas_jsc")
    val myjumia_kyc_level: Int = optInt("myjumia_kyc_level")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            // Goes through the Parcel constructor, so a stored string that no longer parses throws
            // JSONException here.
            override fun createFromParcel(source: Parcel): User {
                return User(source)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }

}
