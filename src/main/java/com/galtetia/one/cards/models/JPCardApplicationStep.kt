/*
 * Records one step of a card application as a done flag plus a key and title. Gson reads it from
 * JSON, and it moves between components as a Parcelable whose read order mirrors its write order.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class JPCardApplicationStep(
    @SerializedName("done")
    var done: Boolean = false,
    @SerializedName("key")
    var key: String? = "",
    @SerializedName("title")
    var title: String? = ""
): Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // done is written as 1 or 0, and the reading constructor treats any nonzero int as true.
        parcel.writeInt(if (done) 1 else 0)
        parcel.writeString(key)
        parcel.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<JPCardApplicationStep> {
        override fun createFromParcel(parcel: Parcel) = JPCardApplicationStep(parcel)
        override fun newArray(size: Int) = arrayOfNulls<JPCardApplicationStep?>(size)
    }
}
