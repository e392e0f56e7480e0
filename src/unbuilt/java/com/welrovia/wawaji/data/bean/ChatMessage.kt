package com.welrovia.wawaji.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ChatMessage(
    val type: String = ChatMessageType.TYPE_CHAT,
    val msg: ChatMsgContent
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // Content fields are written inline after type, so the reader must take type first and
        // then the nested fields.
        msg.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage {
            return ChatMessage(
                parcel.readString()!!,
                ChatMsgContent.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
