/*
 * Card product model that Gson fills from JSON and Android passes between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must use the same fields in the same
 * order: seven strings, then two nullable booleans each written as a presence flag plus a value,
 * then an optional detail list written as a flag, a size and the entries.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CardProduct(

    @SerializedName("id")
    var id : String? = "",

    @SerializedName("title")
    var title :  String? = "",

    @SerializedName("subtitle")
    var subtitle : String? = "",

    @SerializedName("subtitle_duration")
    var subtitle_duration : String? = "",

    @SerializedName("slogan")
    var slogan : String? = "",

    @SerializedName("description")
    var description :  String? = "",

    @SerializedName("image_url")
    var icon : String? = "",

    @SerializedName("active")
    var active  : Boolean? = false,

    @SerializedName("available")
    var available : Boolean? = false,

    @SerializedName("product_details")
    var details : ArrayList<CardProductDetail>? = arrayListOf()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardProduct> {
            override fun createFromParcel(parcel: Parcel): CardProduct {
                // Arguments are read in constructor order, matching writeToParcel. For each
                // boolean, a 0 flag yields null; otherwise the next int is the value, so the ints
                // 1, 0 give false.
                return CardProduct(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                   if(parcel.readInt()!=0) parcel.readInt()!=0 else null,
                    if(parcel.readInt()!=0) parcel.readInt()!=0 else null,
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        val list = ArrayList<CardProductDetail>(size)
                        for (i in 0 until size) {
                            // Each detail is read by CardProductDetail's own CREATOR and written
                            // by its writeToParcel, so the two classes' parcel formats must stay
                            // in step.
                            list.add(CardProductDetail.CREATOR.createFromParcel(parcel))
                        }
                        list
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<CardProduct?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(subtitle_duration)
        parcel.writeString(slogan)
        parcel.writeString(description)
        parcel.writeString(icon)
        // Writes 1 and then the value, or a lone 0 for null, so null and false stay distinct after
        // unparceling.
        if (active != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (active!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        if (available != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (available!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        // Writes the flag 1, the size, then each detail in order, so two details give 1, 2,
        // detail, detail; a null list writes only 0.
        if (details != null) {
            parcel.writeInt(1)
            parcel.writeInt(details!!.size)
            details!!.forEach { detail ->
                detail.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }
}
