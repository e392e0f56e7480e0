package com.welrovia.wawaji.feature.room.ui.widget

/**
 * 摇杆动作
 */
enum class PullRodAction {
    /**
     * Ordinals follow this order: UP 0, DOWN 1, RESET 2.
     */
    UP,    // 向上
    DOWN,  // 向下
    RESET  // 复位
}
