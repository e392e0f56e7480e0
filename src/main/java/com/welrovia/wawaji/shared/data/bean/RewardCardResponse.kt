/*
 * Holds one card's counters, product list and level-status list; updateTime, name, cover and both
 * regret counts are nullable, while every other field is non-null.
 */
package com.welrovia.wawaji.shared.data.bean

data class RewardCardResponse(
    val createTime : String,
    val updateTime : String?,
    val id : Int,
    val name : String?,
    val cover : String?,
    val totalProduct : Int,
    val exchangeProduct : Int,
    val roomId : Int,
    val totalScratchableCells : Int,
    val remainingScratchableCells : Int,
    val regretTotalNum : Int?,
    val regretExchangedNum : Int?,
    val productList : List<ProductItem>,
    val adminAvatar : String,
    val productLevelStatusList : List<ProductLevelStatus>
)
