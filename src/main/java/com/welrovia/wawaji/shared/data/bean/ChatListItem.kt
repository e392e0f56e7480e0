/*
 * A chat list row that Android can pass between components by flattening its seven fields into a
 * Parcel and rebuilding them. The CREATOR reads back exactly what writeToParcel wrote, in the same
 * order and with the same types, so the two must change together.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The timestamp defaults to the creation time, but a rebuilt item keeps the sent value because
 * createFromParcel passes the stored long.
 */
data class ChatListItem(
    val userName: String,
    val message: String,
    val avatar: String = "",
    val type: Int = 0,
    val uid: String = "",
    val role: String = "",
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here is the wire format: swapping, adding or dropping a write without the
        // same change in createFromParcel shifts every later read.
        parcel.writeString(userName)
        parcel.writeString(message)
        parcel.writeString(avatar)
        parcel.writeInt(type)
        parcel.writeString(uid)
        parcel.writeString(role)
        parcel.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<ChatListItem> {
        override fun createFromParcel(parcel: Parcel): ChatListItem {
            // The non-null assertions hold because writeToParcel only ever writes non-null Kotlin
            // strings.
            return ChatListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ChatListItem?> {
            return arrayOfNulls(size)
        }
    }
}
