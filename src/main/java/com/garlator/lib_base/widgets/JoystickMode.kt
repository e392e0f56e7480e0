package com.garlator.lib_base.widgets

// 摇杆模式
enum class JoystickMode {
    /**
     * Two modes. Kotlin allows the trailing comma after the last constant.
     */
    ANALOG,         // 模拟摇杆
    FOUR_BUTTON,     // 四方向按钮模式
}
