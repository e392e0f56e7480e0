package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A prize the player may take on a power catch. Parcelable by hand, in the field order below.
 */
data class PowerCatchRewardDTO(
    val productId: String?,
    val productType: String?,
    val productTitle: String?,
    val productTip: String?,
    val productCover: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productType)
        parcel.writeString(productTitle)
        parcel.writeString(productTip)
        parcel.writeString(productCover)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PowerCatchRewardDTO> {
        override fun createFromParcel(parcel: Parcel): PowerCatchRewardDTO = PowerCatchRewardDTO(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<PowerCatchRewardDTO?> = arrayOfNulls(size)
    }
}
