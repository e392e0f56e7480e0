package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

/**
 * 自定义中奖号码设置列表项
 */
data class CustomNumberSetItem(
    var number: String,     // 中奖号码（可编辑）
    val title: String,      // 商品名称
    val exchange: String,   // 会员兑换
    val probability: String, // 中奖概率
    val imageUrl: String,   // 商品图片
    val productId: Int = 0, // 奖品ID
)
