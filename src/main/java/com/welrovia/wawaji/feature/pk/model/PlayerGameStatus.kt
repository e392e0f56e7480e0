/*
 * Pairs a user id with that user's current level; either value may be null.
 */
package com.welrovia.wawaji.feature.pk.model

data class PlayerGameStatus(
    val userId: Long?,
    val currentLevel: Int?
)
