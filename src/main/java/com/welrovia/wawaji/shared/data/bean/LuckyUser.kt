/*
 * Deprecated alias of User, so the compiler warns wherever LuckyUser is used.
 */
package com.welrovia.wawaji.shared.data.bean

@Deprecated(
    message = "Use RoomRewardResponse"
)
typealias LuckyUser = User
