/*
 * Immutable prize record that Android can pass between components through a Parcel, so
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ComposePrizeItem(
    val fragmentType: Int,
    val fragmentTitle: String,
    val fragmentTip: String,
    val isFragment: Boolean,
    val productCover: String,
    val productId: Int,
    val productTitle: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fragmentType)
        parcel.writeString(fragmentTitle)
        parcel.writeString(fragmentTip)
        // The Boolean travels as an Int, 1 for true and 0 for false, and reading treats any
        // nonzero value as true.
        parcel.writeInt(if (isFragment) 1 else 0)
        parcel.writeString(productCover)
        parcel.writeInt(productId)
        parcel.writeString(productTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComposePrizeItem> {
        /**
         * Reads the fields back in the order they were written; a null string in the parcel throws
         * because of the non-null assertions.
         */
        override fun createFromParcel(parcel: Parcel) =
            ComposePrizeItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )

        override fun newArray(size: Int) = arrayOfNulls<ComposePrizeItem?>(size)
    }
}
