/*
 * Gson-mapped card user status that can also travel through an Android Parcel, written and read as
 * three strings in a fixed order.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CardUserStatus(
    @SerializedName("status") var status: String? = "",
    @SerializedName("form_service_request") var formServiceRequest: String? = "",
    @SerializedName("message") var message: String? = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardUserStatus> = CardUserStatusCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * Writes status, formServiceRequest and message in that order, and createFromParcel reads them
     * back by position, so any reorder or added field must change both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(formServiceRequest)
        dest.writeString(message)
    }

    class CardUserStatusCreator : Parcelable.Creator<CardUserStatus> {
        /**
         * readString can return null, which the nullable fields accept; the empty-string defaults
         * do not apply on this path.
         */
        override fun createFromParcel(source: Parcel): CardUserStatus =
            CardUserStatus(source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<CardUserStatus?> = arrayOfNulls(size)
    }
}
