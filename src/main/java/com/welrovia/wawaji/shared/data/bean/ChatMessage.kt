/*
 * A chat message with a type, its content and optional sender details, flattened into a Parcel by
 * hand. The content is written inline through its own writeToParcel and read back by calling its
 * creator directly. The sender details go through writeParcelable, so they may be null.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Who sent a chat message, as the server adds it when it broadcasts the message to the room.
 */
@Parcelize
data class ChatMessageExt(
    val isPlayer: String? = null,
    val uid: String? = null,
    val role: String? = null,
    val matchId: String? = null
) : Parcelable

data class ChatMessage(
    val type: String = "chat",
    val msg: ChatMsgContent,
    val ext: ChatMessageExt? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // Written inline with no class marker, so createFromParcel must call ChatMsgContent's
        // creator at exactly this position.
        msg.writeToParcel(parcel, flags)
        // writeParcelable records the class and allows null; readParcelable with ChatMessageExt's
        // class loader restores it or gives null.
        parcel.writeParcelable(ext, flags)
    }

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage {
            return ChatMessage(
                parcel.readString()!!,
                ChatMsgContent.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(ChatMessageExt::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
