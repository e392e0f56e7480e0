/*
 * Maps integer values to game states with display text, falling back to WAITING for unknown
 * values; PREPARING and READY show the same text.
 */
package com.welrovia.wawaji.feature.pk.model

/**
 * 游戏状态枚举
 */
enum class GameState(val value: Int, val displayText: String) {
    WAITING(0, "等待中"),
    PREPARING(1, "准备中"),
    READY(2, "准备中"),
    PLAYING(3, "游戏中"),
    FINISHED(4, "游戏结束");

    companion object {
        fun fromValue(value: Int): GameState {
            return entries.find { it.value == value } ?: WAITING
        }
    }
}
