/*
 * Pairs a bill id with a money amount, both kept as non-null strings.
 */
package com.welrovia.wawaji.shared.data.bean

data class RoomExcavatorEndResponse(
    val billId: String,
    val nowMoney: String
)
