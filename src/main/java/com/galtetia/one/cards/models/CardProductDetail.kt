package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One line of a card product's details: a title, an HTML description and an icon. */
@Keep
data class CardProductDetail(
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("description")
    var description: String? = "",
    @SerializedName("icon")
    var icon: String? = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(icon)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardProductDetail> {
            override fun createFromParcel(parcel: Parcel): CardProductDetail =
                CardProductDetail(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<CardProductDetail?> = arrayOfNulls(size)
        }
    }
}
