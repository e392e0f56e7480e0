package com.garlator.lib_base.widgets

// 摇杆方向枚举
enum class JoystickDirection {
    /**
     * CENTER plus eight directions: four straight, four diagonal; STOP when the control is let go.
     */
    CENTER, UP, DOWN, LEFT, RIGHT,
    LEFT_UP, RIGHT_UP, LEFT_DOWN, RIGHT_DOWN, STOP
}
