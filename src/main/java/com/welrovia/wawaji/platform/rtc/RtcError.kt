/*
 * Error categories reported through IRtcPlayerCallback.onError.
 */
package com.welrovia.wawaji.platform.rtc

enum class RtcError {
    ACCOUNT_ALREADY_IN_ROOM,
    KICKED_FROM_ROOM,
    UNKNOWN_ERROR
}
