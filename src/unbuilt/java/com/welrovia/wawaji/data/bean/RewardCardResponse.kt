package com.welrovia.wawaji.data.bean

/**
 * 刮刮卡信息响应
 */
data class RewardCardResponse(
    val createTime: String,
    val updateTime: String?,
    val id: Int,
    val name: String?,
    val cover: String?, // 奖品封面
    val totalProduct: Int, // 总商品数
    val exchangeProduct: Int,
    val roomId: Int,
    val totalScratchableCells: Int, // 总可刮次数
    val remainingScratchableCells: Int, // 剩余可刮次数
    val regretTotalNum: Int?, // 申请悔刮总次数
    val regretExchangedNum: Int?, // 申请悔刮已使用的次数
    val productList: List<ProductItem>,
    val productLevelStatusList: List<ProductLevelStatus>
)
