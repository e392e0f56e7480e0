/*
 * Turns a numeric rating into half-star steps from 0 to 5, then derives from that step the state
 * of each star and an icon level.
 */
package com.welrovia.wawaji.feature.map.utils

import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

object MapRating {
    const val HALF_STAR = 1
    const val EMPTY_STAR = 0

    fun toHalfStep(rating: Double): Double {
        if (rating <= 0.0) return 0.0
        // Caps the rating at 5 and floors it to the half step below, but any positive rating keeps
        // at least one half step: 3.7 gives 3.5 and 0.2 gives 0.5.
        return floor(rating.coerceAtMost(5.0) * 2).toInt().coerceAtLeast(1) / 2.0
    }

    fun starState(rating: Double, index: Int): Int {
        val value = toHalfStep(rating)
        val units = (value * 2).roundToInt()
        val full = units / 2
        return when {
            index < full -> FULL_STAR
            // For 3.7 units is 7 and full is 3, so stars 0 to 2 are full, star 3 is half and star
            // 4 is empty.
            index == full && units % 2 == 1 -> HALF_STAR
            else -> EMPTY_STAR
        }
    }

    fun levelText(rating: Double): String {
        val value = toHalfStep(rating)
        return when {
            value in 4.5..5.0 -> ""
            value in 3.5..4.0 -> ""
            value in 2.5..3.0 -> ""
            value in 1.5..2.0 -> ""
            else -> ""
        }
    }

    fun levelIcon(rating: Double): Int {
        val value = toHalfStep(rating)
        // Rounds half up, so 2.5 gives 3.
        return value.roundToInt().coerceIn(1, 5)
    }

    const val FULL_STAR = 2
}
