/*
 * Declares the room activity's operations for mic state, audience voice status and the
 * unread-application badge, which callers can query, show or clear.
 */
package com.welrovia.wawaji.feature.room

/**
 * 房间 Activity 对外提供的语音 / 上麦与申请徽标点能力契约。
 */
interface RoomActivityContract {
    fun clearApplyDot()

    fun hasUnReadApply(): Boolean

    fun isAdmin(): Boolean

    fun isOnMic(): Boolean

    fun isSelfPlaying(): Boolean

    fun muteMic(mute: Boolean)

    fun stopMicForAudience()

    fun updateApplyDot(show: Boolean)

    fun updateAudienceVoiceStatus(applyStatus: Int)
}
