/*
 * Immutable record of one product entry; all fields except id, rewardNum and lastOrMiddleNum may
 * be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class ProductItem(
    val id: Int,
    val productInfo: ProductInfo?,
    val rewardNum: Int,
    val rewardLevel: String?,
    val rewardLevelTxt: String?,
    val exchangeUser: User?,
    val exchangeTime: String?,
    val lmProductInfo: String?,
    val feiqiuProductInfo: String?,
    val lastOrMiddleNum: Int
)
