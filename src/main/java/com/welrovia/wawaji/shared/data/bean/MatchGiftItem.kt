/*
 * Describes a match gift; id is its only non-null field.
 */
package com.welrovia.wawaji.shared.data.bean

data class MatchGiftItem(
    val code: String?,
    val content: String?,
    val giftIcon: String?,
    val giftType: Int?,
    val id: Int,
    val name: String?,
    val tickets: Long?
)
