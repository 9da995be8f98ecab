/*
 * Holds a product's id and title. Gson fills it from JSON keys of the same names, and it moves
 * between Android components as a Parcelable.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JPCardApplicationProduct(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("title")
    var title: String? = ""
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them; a null written for either
     * comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<JPCardApplicationProduct> {

        override fun createFromParcel(parcel: Parcel) = JPCardApplicationProduct(parcel)

        override fun newArray(size: Int): Array<JPCardApplicationProduct?> = arrayOfNulls(size)

    }
}
