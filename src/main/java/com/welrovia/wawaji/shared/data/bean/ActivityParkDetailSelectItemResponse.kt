/*
 * One chosen position and its user, where avatar and nickname may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class ActivityParkDetailSelectItemResponse(
    val avatar: String?,
    val nickName: String?,
    val position: Int,
    val userId: Int
)
