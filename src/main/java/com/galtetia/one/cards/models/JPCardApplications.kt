/*
 * Wraps the applications JSON list and parcels it as a count followed by each application's own
 * parcel data, which the private constructor reads back in that order.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class JPCardApplications(
    @SerializedName("applications")
    var applications: MutableList<JPCardApplication> = mutableListOf()
) : Parcelable {
    private constructor(parcel: Parcel) : this() {
        // readInt runs once to build the range, so a written size of 2 yields two reads appended
        // to the empty default list.
        for (count in 0 until parcel.readInt()) {
            applications.add(JPCardApplication.CREATOR.createFromParcel(parcel))
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(applications.size)
            applications.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    companion object CREATOR : Parcelable.Creator<JPCardApplications> {
        override fun createFromParcel(parcel: Parcel) = JPCardApplications(parcel)
        override fun newArray(size: Int) = arrayOfNulls<JPCardApplications>(size)
    }
}
