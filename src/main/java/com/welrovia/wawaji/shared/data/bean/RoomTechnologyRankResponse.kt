/*
 * Groups the ranking entries with a rule path; either one may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class RoomTechnologyRankResponse(
    /**
     * 高手排行
     */
    val rankList: List<RoomTechnologyDTO>?,
    /**
     * 高手排行跳转路径
     */
    val rulePath: String?,
)
