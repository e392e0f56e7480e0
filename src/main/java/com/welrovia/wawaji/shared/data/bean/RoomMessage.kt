/*
 * Pairs a name with message text. It is a plain class, so equality compares references.
 */
package com.welrovia.wawaji.shared.data.bean

class RoomMessage(
    val name: String,
    val msg: String
)
