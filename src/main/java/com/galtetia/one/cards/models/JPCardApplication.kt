/*
 * Gson-mapped card application with its steps and optional product, flattened into one Parcel by
 * calling each nested object's writeToParcel and CREATOR directly.
 */
package com.galtetia.one.cards.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class JPCardApplication(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("status")
    var status: String? = "",
    @SerializedName("steps")
    var steps: List<JPCardApplicationStep> = arrayListOf(),
    @SerializedName("product")
    var product: JPCardApplicationProduct? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JPCardApplication> = JPCardApplicationCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(status)
        // Writes the step count first so the creator knows how many step records follow; for
        // example, two steps and no product give id, status, 2, step, step, 0.
        parcel.writeInt(steps.size)
        steps.forEach { it.writeToParcel(parcel, 0) }
        // The let block ends in a Unit-returning call, so the elvis branch runs only when product
        // is null; the 1/0 flag tells the reader whether product data follows.
        product?.let { productData ->
            parcel.writeInt(1)
            productData.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    class JPCardApplicationCreator : Parcelable.Creator<JPCardApplication> {
        override fun createFromParcel(parcel: Parcel): JPCardApplication {
            val appId = parcel.readString()
            val appStatus = parcel.readString()
            val stepsCount = parcel.readInt()
            val steps: MutableList<JPCardApplicationStep> = ArrayList<JPCardApplicationStep>(stepsCount)
            repeat(stepsCount) {
                steps.add(JPCardApplicationStep.CREATOR.createFromParcel(parcel))
            }
            // Read only after all steps, matching the write order; a 0 flag yields a null product.
            val hasProduct = parcel.readInt() != 0
            val product = if (hasProduct) JPCardApplicationProduct.CREATOR.createFromParcel(parcel) else null
            return JPCardApplication(appId, appStatus, steps, product)
        }

        override fun newArray(size: Int): Array<JPCardApplication?> = arrayOfNulls(size)
    }
}
