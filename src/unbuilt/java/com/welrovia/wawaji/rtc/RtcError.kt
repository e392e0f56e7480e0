/*
 * Lists the error kinds passed to IRtcPlayerCallback.onError alongside a message.
 */
package com.welrovia.wawaji.rtc

/**
 * rtc 错误
 */
enum class RtcError {

    ACCOUNT_ALREADY_IN_ROOM,

    KICKED_FROM_ROOM,

    UNKNOWN_ERROR,

}
