/*
 * Has the same shape as PlayerGameReadyData, but its list holds RewardSetPlayerStatus entries.
 */
package com.welrovia.wawaji.feature.pk.model

data class RewardSetUpdateData(
    val matchId: String?,
    val remainSeconds: Int?,
    val playerStatusList: List<RewardSetPlayerStatus>?
)
