/*
 * Immutable record of one reward level's counts and product; only rewardDict may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class ProductLevelStatus(
    val productInfo: ProductInfo,
    val rewardLevel: String,
    val guaranteedType: Int,
    val totalCount: Int,
    val difference: Int,
    val exchangeCount: Int,
    val rewardDict: String?,
    val gainPercent: String
)
