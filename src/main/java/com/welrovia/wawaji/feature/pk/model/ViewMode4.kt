/*
 * Four-player PK view modes: a 2x2 grid or one player full-screen.
 */
package com.welrovia.wawaji.feature.pk.model

/**
 * 四人PK的视图模式
 */
enum class ViewMode4 {
    GRID_2X2,
    PLAYER1_FULL,
    PLAYER2_FULL,
    PLAYER3_FULL,
    PLAYER4_FULL
}
