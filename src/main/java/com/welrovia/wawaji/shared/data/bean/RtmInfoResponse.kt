/*
 * Carries an RTM state record and copies it across Android Parcels by hand. writeToParcel puts
 * each field in a fixed order and puts a 0/1 presence flag before the nullable chattingList and
 * player. CREATOR.createFromParcel reads the fields back in that same order to rebuild the object.
 * The two sequences must stay in step, because a Parcel stores no field names.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RtmInfoResponse(
    val applyStatus: Int = 0,
    val chattingList: List<RtmChattingUser>? = null,
    val hasUnReadApply: Int = 0,
    val id: Long = 0,
    val micNo: Int = 0,
    val micRole: Int = 0,
    val rtmEnable: Int = 1,
    val status: Int = 0,
    val player: RtmChattingUser? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(applyStatus)
        // A null list writes only 0. Otherwise it writes 1, the size, then each user, so an empty
        // list writes 1 then 0 and comes back as an empty list, not null.
        if (chattingList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(chattingList.size)
            chattingList.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(hasUnReadApply)
        parcel.writeLong(id)
        parcel.writeInt(micNo)
        parcel.writeInt(micRole)
        parcel.writeInt(rtmEnable)
        parcel.writeInt(status)
        // Uses the same presence flag as chattingList: a 1 is followed by the player's own fields.
        if (player == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            player.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RtmInfoResponse> {
        override fun createFromParcel(parcel: Parcel): RtmInfoResponse {
            val applyStatus = parcel.readInt()
            val chattingList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // List(size) runs the creator size times in order, and each call consumes one
                // user's bytes; for size 2 it reads two users back to back.
                List(size) { parcelableCreator<RtmChattingUser>().createFromParcel(parcel) }
            }
            val hasUnReadApply = parcel.readInt()
            val id = parcel.readLong()
            val micNo = parcel.readInt()
            val micRole = parcel.readInt()
            val rtmEnable = parcel.readInt()
            val status = parcel.readInt()
            val player = if (parcel.readInt() == 0) {
                null
            } else {
                parcelableCreator<RtmChattingUser>().createFromParcel(parcel)
            }
            return RtmInfoResponse(
                applyStatus = applyStatus,
                chattingList = chattingList,
                hasUnReadApply = hasUnReadApply,
                id = id,
                micNo = micNo,
                micRole = micRole,
                rtmEnable = rtmEnable,
                status = status,
                player = player
            )
        }

        override fun newArray(size: Int): Array<RtmInfoResponse?> = arrayOfNulls(size)
    }
}
