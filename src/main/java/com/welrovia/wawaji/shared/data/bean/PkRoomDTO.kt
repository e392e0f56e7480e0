/*
 * Record of match values whose five fields are all nullable and have no defaults.
 */
package com.welrovia.wawaji.shared.data.bean

data class PkRoomDTO (
    val level: Int?,
    val matchId: Long?,
    val result: Int?,
    val streamId: String?,
    val userId: Long?
)
