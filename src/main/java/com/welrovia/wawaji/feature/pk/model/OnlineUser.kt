/*
 * Describes an online user with avatar, nickname, optional id, numeric role and VIP badge strings,
 * and makes it Parcelable. writeToParcel and the CREATOR's createFromParcel must handle fields in
 * the same order and with the same types, or later fields are read from the wrong bytes.
 */
package com.welrovia.wawaji.feature.pk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OnlineUser(
    val avatar: String?,
    val nickName: String?,
    @SerializedName(value = "userId", alternate = ["userId:"])
    val userId: Long?,
    val role: Int,

    val vipLevel: String = "",

    val vipLevelIcon: String = "",

    val adminVipLevel: String = "",

    val adminVipLevelIcon: String = ""
) : Parcelable {
    // ---------------- Parcelable 实现 ----------------
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar)
        dest.writeString(nickName)
        // Parcel has no nullable long, so a 0/1 presence flag precedes the id; a null id writes
        // only the flag and no long.
        if (userId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(userId)
        }
        dest.writeInt(role)
        dest.writeString(vipLevel)
        dest.writeString(vipLevelIcon)
        dest.writeString(adminVipLevel)
        dest.writeString(adminVipLevelIcon)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OnlineUser> {
        override fun createFromParcel(parcel: Parcel): OnlineUser {
            // Reads in write order, checking the flag before reading a long; the VIP strings use
            // !! because writeToParcel writes them from non-null properties, so a null here means
            // the parcel is out of step.
            return OnlineUser(
                avatar = parcel.readString(),
                nickName = parcel.readString(),
                userId =if (parcel.readInt() == 0) null else parcel.readLong(),
                role = parcel.readInt(),
                vipLevel = parcel.readString()!!,
                vipLevelIcon = parcel.readString()!!,
                adminVipLevel = parcel.readString()!!,
                adminVipLevelIcon = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OnlineUser?> = arrayOfNulls(size)
    }
}
