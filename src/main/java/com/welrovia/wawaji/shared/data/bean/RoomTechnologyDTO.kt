/*
 * Holds one entry of a room ranking; every field is nullable, so values missing from the data stay
 * null.
 */
package com.welrovia.wawaji.shared.data.bean

data class RoomTechnologyDTO(
    /**
     * 用户头像生成路径
     */
    val avatar: String?,
    val bestContent: String?,
    /**
     * 用户昵称
     */
    val nickName: String?,
    /**
     * 当前用户排名
     */
    val rank: Int?,
    val totalCount: Int?,
    /**
     * 用户Uid
     */
    val uid: Long?,
)
