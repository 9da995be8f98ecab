/*
 * Describes a user's card as Gson reads it from JSON, with ten fields that move between components
 * as a Parcelable and can be turned into a JPCard. The private constructor and writeToParcel must
 * list the fields in the same order and with the same types, since the parcel carries no field
 * names.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JPUserCard(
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
    var displayType: String = "",
    @SerializedName("created_at")
    var createdAt: String = ""
) : Parcelable {
    /**
     * The non-null strings are unwrapped with !!, which holds for parcels this class wrote because
     * those fields are never null when written; type and bank stay nullable.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /** The same card as the card screens (manage, activate) read it. */
    fun toCard() = JPCard(cardId, isPrimary, type, bank, active, status, blocked, lastDigits, displayType, createdAt)

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardId)
        // The three booleans are written as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (isPrimary) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(bank)
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeString(status)
        parcel.writeInt(if (blocked) 1 else 0)
        parcel.writeString(lastDigits)
        parcel.writeString(displayType)
        parcel.writeString(createdAt)
    }

    companion object CREATOR : Parcelable.Creator<JPUserCard> {

        override fun createFromParcel(parcel: Parcel) = JPUserCard(parcel)

        override fun newArray(size: Int) = arrayOfNulls<JPUserCard?>(size)

    }
}
