/*
 * Pairs a user id with an Int hadSetReward value; either value may be null.
 */
package com.welrovia.wawaji.feature.pk.model

data class RewardSetPlayerStatus(
    val userId: Long?,
    val hadSetReward: Int?
)
