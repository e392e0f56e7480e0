/*
 * Lists the broadcast kinds for a scratch-card draw, each tied to its string value.
 */
package com.welrovia.wawaji.data.bean

enum class BroadcastType(val value: String) {

    //开奖广播
    OPEN("open"),
    //翻页广播
    PAGE("page"),
    //选择翻开碎片广播
    SELECT_NUM("select_num"),
    //立即开奖广播
    OPEN_SCRATCH("open_scratch"),
    //刮擦滑动轨迹
    SCRATCH_MOVE("scratch_move"),
    //滚动同步
    SCROLL_SYNC("scroll_sync"),
    //关闭打开的刮刮卡
    CLOSE_SCRATCH("close_scratch"),
    //刮刮卡开奖完成
    OPEN_SCRATCH_COMPLETE("open_scratch_complete"),
    //关闭开奖
    CLOSE("close");

    companion object {
        /**
         * Matching is exact and case-sensitive, and an unknown string gives null.
         */
        fun fromValue(value: String) =
            values().find { it.value == value }

        /**
         * Returns defaultValue instead of null when no value matches, for example for "OPEN" in
         * capitals.
         */
        fun fromValue(value: String, defaultValue: BroadcastType) =
            values().find { it.value == value } ?: defaultValue
    }

}
