/*
 * Immutable summary of one reward level's product, with total, difference and exchange counts.
 */
package com.welrovia.wawaji.data.bean

data class ProductLevelStatus(
    val productInfo: ProductInfo,
    val rewardLevel: String,
    val totalCount: Int,
    val difference: Int,
    val exchangeCount: Int,
    val rewardDict: String?
)
