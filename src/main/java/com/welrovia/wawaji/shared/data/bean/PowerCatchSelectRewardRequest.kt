package com.welrovia.wawaji.shared.data.bean

/**
 * Body of the power-catch prize choice: the game's encrypted result and the chosen prize.
 */
data class PowerCatchSelectRewardRequest(
    val encryptedResult: String,
    val selectRewardId: Int,
    val selectProductType: Int
)
