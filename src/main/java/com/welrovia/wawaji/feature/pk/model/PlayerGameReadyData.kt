/*
 * Holds a match's remaining seconds and a list of per-player statuses; all three fields are
 * nullable.
 */
package com.welrovia.wawaji.feature.pk.model

data class PlayerGameReadyData(
    val matchId: String?,
    val remainSeconds: Int?,
    val playerStatusList: List<PlayerGameStatus>?
)
