/*
 * Holds a room's full detail and copies it between Android components with hand-written Parcel
 * code. writeToParcel writes the fields in declaration order, and CREATOR.createFromParcel reads
 * them back in exactly that order, so the two methods must always change together. Each nullable
 * object or list is preceded by an int flag: 0 means null and 1 means present. Each list also
 * writes its size right after its flag.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class RoomDetail(
    val zegoTokenDTO: ZegoToken,
    val roomDTO: RoomDto,
    val player: User?,
    val myRoom: Boolean,
    val userInfo: User,
    val entryData: String?,
    val billId: String?,
    val roomParkDTO: RoomParkDTO?,
    @SerializedName("roomParkDTOList")
    val roomParkDTOList: List<RoomParkDTO>?,
    val chooseItems: List<ComposePrizeItem>?,
    val protocol: Protocol,
    val onlineUserList: List<User>?
) : Parcelable {

    /**
     * The non-null objects zegoTokenDTO, roomDTO, userInfo and protocol are written with no flag.
     * Skipping or reordering any write here shifts every later read in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        zegoTokenDTO.writeToParcel(dest, flags)
        roomDTO.writeToParcel(dest, flags)
        // A flag of 0 tells the reader to return null and read no player bytes.
        if (player == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            player.writeToParcel(dest, flags)
        }
        // The Boolean is stored as int 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (myRoom) 1 else 0)
        userInfo.writeToParcel(dest, flags)
        // Nullable strings go straight to writeString, which records null by itself, so no
        // presence flag precedes them.
        dest.writeString(entryData)
        dest.writeString(billId)
        if (roomParkDTO == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            roomParkDTO.writeToParcel(dest, flags)
        }
        if (roomParkDTOList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For example, two parks are written as 1, then 2, then each park's own fields, and
            // the reader loops twice.
            dest.writeInt(roomParkDTOList.size)
            roomParkDTOList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (chooseItems == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(chooseItems.size)
            chooseItems.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        protocol.writeToParcel(dest, flags)
        if (onlineUserList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(onlineUserList.size)
            onlineUserList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Returns 0 because these contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This companion is named CREATOR so that it appears as the static CREATOR field that
     * Android's Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<RoomDetail> {
        override fun createFromParcel(parcel: Parcel): RoomDetail {
            // ZegoToken and User are read with parcelize's parcelableCreator and the other types
            // with their own CREATOR. In each case the read must consume exactly what that type's
            // writeToParcel wrote.
            val zegoTokenDTO: ZegoToken = parcelableCreator<ZegoToken>().createFromParcel(parcel)
            val roomDTO: RoomDto = RoomDto.CREATOR.createFromParcel(parcel)
            val player: User? = if (parcel.readInt() == 0) null else parcelableCreator<User>().createFromParcel(parcel)
            val myRoom: Boolean = parcel.readInt() != 0
            val userInfo: User = parcelableCreator<User>().createFromParcel(parcel)
            val entryData: String? = parcel.readString()
            val billId: String? = parcel.readString()

            val parkDTO = if (parcel.readInt() == 0) null else {
                RoomParkDTO.CREATOR.createFromParcel(parcel)
            }

            // A list comes back as an ArrayList holding the written count of items. A size of zero
            // gives an empty list, which is distinct from the null that a 0 flag gives.
            val parkDTOList = if (parcel.readInt() == 0) null else arrayListOf<RoomParkDTO>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(RoomParkDTO.CREATOR.createFromParcel(parcel))
                }
            }

            val chooseItems = if (parcel.readInt() == 0) null else arrayListOf<ComposePrizeItem>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(ComposePrizeItem.CREATOR.createFromParcel(parcel))
                }
            }

            val protocol = Protocol.CREATOR.createFromParcel(parcel)

            val onlineUserList = if (parcel.readInt() == 0) null else arrayListOf<User>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(parcelableCreator<User>().createFromParcel(parcel))
                }
            }
            // The arguments follow the constructor's parameter order, not the local names, so
            // parkDTO fills roomParkDTO.
            return RoomDetail(
                zegoTokenDTO, roomDTO, player, myRoom, userInfo, entryData, billId,
                parkDTO, parkDTOList, chooseItems, protocol, onlineUserList
            )
        }

        /**
         * Returns an array of the requested size in which every slot is null.
         */
        override fun newArray(size: Int): Array<RoomDetail?> {
            return arrayOfNulls(size)
        }
    }
}
