/*
 * Gson-mapped card record that can also be passed as an Android Parcel. writeToParcel and
 * JPCardCreator form a pair that must agree on field order and encoding: eleven values, booleans
 * as ints and strings as nullable strings. As a data class, its equality and copy cover all eleven
 * constructor fields.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JPCard(
    @SerializedName("id")
    var cardId: String = "",
    @SerializedName("is_primary")
    var isPrimary: Boolean = false,
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("bank")
    var bank: String? = "",
    @SerializedName("active")
    var active: Boolean = false,
    @SerializedName("status")
    var status: String = "",
    @SerializedName("blocked")
    var blocked: Boolean = false,
    @SerializedName("last_digits")
    var lastDigits: String = "",
    @SerializedName("display_type")
    var displayType: String? = "",
    @SerializedName("created_at")
    var createdAt: String = "",
    @SerializedName("provider_application_number")
    var applicationNumber: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JPCard> = JPCardCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardId)
        // Booleans are written as ints: true becomes 1 and false becomes 0, and the creator turns
        // any nonzero int back into true.
        parcel.writeInt(if (isPrimary) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(bank)
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeString(status)
        parcel.writeInt(if (blocked) 1 else 0)
        parcel.writeString(lastDigits)
        parcel.writeString(displayType)
        parcel.writeString(createdAt)
        parcel.writeString(applicationNumber)
    }

    class JPCardCreator : Parcelable.Creator<JPCard> {
        override fun createFromParcel(parcel: Parcel): JPCard {
            return JPCard(
                parcel.readString().orEmpty(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString().orEmpty(),
                parcel.readInt() != 0,
                parcel.readString().orEmpty(),
                parcel.readString(),
                parcel.readString().orEmpty(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JPCard?> = arrayOfNulls(size)
    }
}
