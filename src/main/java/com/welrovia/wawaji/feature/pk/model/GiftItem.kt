package com.welrovia.wawaji.feature.pk.model

/**
 * Holds one gift's display data and price, a mutable combo count, and a selection flag.
 */
data class GiftItem(
    val id: Int,
    val name: String,
    val content: String,
    val imageUrl: String,
    val price: Long,
    val giftKey: String,
    var combo: Long,
    val isSelected: Boolean = false  // 是否选中
)
