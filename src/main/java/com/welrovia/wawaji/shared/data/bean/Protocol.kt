/*
 * Makes four fields Parcelable so instances can be written to and rebuilt from an Android Parcel;
 * writing and reading must follow the same field order.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

data class Protocol(
    val dayContent: String,
    val detailFirstLink: String,
    val simpleFirstContent: String,
    val dayStatus: Int
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; a null string throws at the !! assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayContent)
        parcel.writeString(detailFirstLink)
        parcel.writeString(simpleFirstContent)
        parcel.writeInt(dayStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this companion to be named CREATOR for unparceling.
     */
    companion object CREATOR : Parcelable.Creator<Protocol> {
        override fun createFromParcel(parcel: Parcel): Protocol {
            return Protocol(parcel)
        }

        override fun newArray(size: Int): Array<Protocol?> {
            return arrayOfNulls(size)
        }
    }
}
