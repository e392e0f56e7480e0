package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 刮刮卡中奖结果列表项
 */
@Parcelize
data class ScratchCardPrize(
    val image: String?,         // 商品图片
    val rewardLevel: String?,   // 什么奖项
    val storeName: String?      // 商品名字
) : Parcelable
