/*
 * A prize or fragment entry flattened into a Parcel by hand so that lists of it can pass between
 * Android components. The CREATOR reads the seven fields back in the same order that writeToParcel
 * wrote them.
 */
package com.welrovia.wawaji.data.bean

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
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fragmentType)
        parcel.writeString(fragmentTitle)
        parcel.writeString(fragmentTip)
        // Parcel has no plain boolean write here, so the flag is stored as 1 or 0.
        parcel.writeInt(if (isFragment) 1 else 0)
        parcel.writeString(productCover)
        parcel.writeInt(productId)
        parcel.writeString(productTitle)
    }

    companion object CREATOR : Parcelable.Creator<ComposePrizeItem> {
        override fun createFromParcel(parcel: Parcel): ComposePrizeItem {
            // The reads mirror writeToParcel one for one; any nonzero int at the fourth slot
            // becomes true, for example 1 gives true and 0 gives false.
            return ComposePrizeItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ComposePrizeItem?> {
            return arrayOfNulls(size)
        }
    }
}
