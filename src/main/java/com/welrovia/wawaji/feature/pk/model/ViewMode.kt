/*
 * Two-player PK view modes with numeric codes, plus lookup by code and a fixed cycle through the
 * three modes.
 */
package com.welrovia.wawaji.feature.pk.model

/**
 * 视图模式
 */
enum class ViewMode(val value: Int, val description: String) {
    SPLIT(1, "平分-右红-左蓝"),
    PLAYER1_FULL(2, "玩家1全屏-红方"),
    PLAYER2_FULL(3, "玩家2全屏-蓝方");
    
    companion object {
        /**
         * Unknown codes such as 4 fall back to SPLIT.
         */
        fun fromValue(value: Int): ViewMode = values().find { it.value == value } ?: SPLIT
        
        /**
         * 获取下一个视图模式
         */
        fun next(current: ViewMode): ViewMode = when (current) {
            SPLIT -> PLAYER1_FULL
            PLAYER1_FULL -> PLAYER2_FULL
            PLAYER2_FULL -> SPLIT
        }
    }
}
