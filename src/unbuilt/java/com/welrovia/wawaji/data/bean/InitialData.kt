/*
 * Bundles an optional user and room detail so they can pass through a Parcel. writeToParcel writes
 * a 0/1 presence flag before each field, and the Creator reads those flags back in the same order.
 * The two methods must stay in step, or every later field is read from the wrong place.
 */
package com.welrovia.wawaji.data.bean

import android.os.Parcel
import android.os.Parcelable

data class InitialData(
    val userInfo: User? = null,
    val roomDetail: RoomDetail? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, flags)
        }
        if (roomDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            roomDetail.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because nothing here needs special marshalling flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InitialData> {
        override fun createFromParcel(parcel: Parcel): InitialData {
            // Each field is preceded by a presence flag written in writeToParcel
            return InitialData(
                if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RoomDetail.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Lets the framework allocate typed arrays whose slots start as null.
         */
        override fun newArray(size: Int): Array<InitialData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitialData> = Creator()
    }
}
