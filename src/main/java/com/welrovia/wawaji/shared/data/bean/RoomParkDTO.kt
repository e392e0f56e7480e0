package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A room's parking (car fleet) activity: the car type, the record, the spots taken and the coins
 * paid toward it. Parcelable by hand, in the field order below.
 */
data class RoomParkDTO(
    val carType: Int,
    val parkRecordId: Long?,
    val parkingNum: Int?,
    val showParkInfo: Int?,
    val carNum: Int?,
    val coin: Int?,
    val payCoin: Int?,
    val payCarCoin: Int?,
    val payCarNum: Int?,
    val parkEnable: Int?,
    val remainSeconds: Long?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(carType)
        parcel.writeValue(parkRecordId)
        parcel.writeValue(parkingNum)
        parcel.writeValue(showParkInfo)
        parcel.writeValue(carNum)
        parcel.writeValue(coin)
        parcel.writeValue(payCoin)
        parcel.writeValue(payCarCoin)
        parcel.writeValue(payCarNum)
        parcel.writeValue(parkEnable)
        parcel.writeValue(remainSeconds)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomParkDTO> {
        private val loader = RoomParkDTO::class.java.classLoader

        override fun createFromParcel(parcel: Parcel): RoomParkDTO = RoomParkDTO(
            parcel.readInt(),
            parcel.readValue(loader) as Long?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Long?
        )

        override fun newArray(size: Int): Array<RoomParkDTO?> = arrayOfNulls(size)
    }
}
