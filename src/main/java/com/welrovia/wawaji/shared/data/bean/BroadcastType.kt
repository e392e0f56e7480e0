/*
 * Maps each broadcast kind to its JSON string; lookup compares strings exactly, so case matters
 * and unknown text gives null or the caller's default.
 */
package com.welrovia.wawaji.shared.data.bean

// 定义枚举对应的 Json 字符串值
enum class BroadcastType(val value: String) {
    OPEN("open"),
    PAGE("page"),
    SELECT_NUM("select_num"),
    OPEN_SCRATCH("open_scratch"),
    SCRATCH_MOVE("scratch_move"),
    SCROLL_SYNC("scroll_sync"),
    CLOSE_SCRATCH("close_scratch"),
    OPEN_SCRATCH_COMPLETE("open_scratch_complete"),
    SPEED_SYNC("speed_sync"),
    SECONDS_SYNC("seconds_sync"),
    STOP_TURNTABLE("stop_turntable"),
    START_TURNTABLE("start_turntable"),
    CLOSE("close");

    /**
     * Lookup scans entries one by one, so "close" matches CLOSE while "Close" finds nothing.
     */
    companion object {
        // 辅助方法，通过 Json 字符串找到对应的枚举
        fun fromValue(value: String): BroadcastType? = entries.find { it.value == value }
        // 提供默认回退处理
        fun fromValue(value: String, defaultValue: BroadcastType): BroadcastType = fromValue(value) ?: defaultValue
    }
}
