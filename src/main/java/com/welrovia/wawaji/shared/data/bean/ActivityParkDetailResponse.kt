/*
 * Carries parking detail counts and ids, plus a nullable list of selected entries.
 */
package com.welrovia.wawaji.shared.data.bean

data class ActivityParkDetailResponse(
    val carNum: Int,
    val parkRecordId: Int,
    val parkingNum: Int,
    val rewardNum: Int,
    val roomId: Int,
    val selectList: List<ActivityParkDetailSelectItemResponse>?
)
