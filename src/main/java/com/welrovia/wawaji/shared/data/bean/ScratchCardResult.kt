package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 刮刮卡中奖结果
 *  dataList：所有刮到的中奖商品列表
 *  adminAvatar：公告栏头像
 *  tips：公告栏内容
 */
@Parcelize
data class ScratchCardResult(
    val dataList: List<ScratchCardPrize>?,
    val adminAvatar: String?,
    val tips: String?
) : Parcelable
