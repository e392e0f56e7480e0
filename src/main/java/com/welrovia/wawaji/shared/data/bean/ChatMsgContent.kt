/*
 * Holds a chat message's type and text and turns them into two Parcel strings, which ChatMessage
 * writes inline right after its own type.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ChatMsgContent(
    val msg_type: String = "text",
    val msg_text: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * No length or marker is written, so the next reader of the parcel must consume exactly these
     * two strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg_type)
        parcel.writeString(msg_text)
    }

    companion object CREATOR : Parcelable.Creator<ChatMsgContent> {
        /**
         * Reads in write order, msg_type then msg_text; a null string throws through !!.
         */
        override fun createFromParcel(parcel: Parcel): ChatMsgContent {
            return ChatMsgContent(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ChatMsgContent?> {
            return arrayOfNulls(size)
        }
    }
}
