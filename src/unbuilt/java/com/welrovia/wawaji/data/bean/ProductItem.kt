/*
 * Immutable record of one reward item: its product, reward count and level, plus optional exchange
 * user and time.
 */
package com.welrovia.wawaji.data.bean

data class ProductItem(
    val id: Int,
    val productInfo: ProductInfo?,
    val rewardNum: Int,
    val rewardLevel: String?,
    //级别文本
    val rewardLevelTxt: String?,
    val exchangeUser: User?,
    val exchangeTime: String?,
    val lmProductInfo: String?,
    val feiqiuProductInfo: String?,
    val lastOrMiddleNum: Int,
)
