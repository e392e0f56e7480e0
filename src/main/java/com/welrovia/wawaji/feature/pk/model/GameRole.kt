/*
 * Maps integer role codes to player or audience roles; unknown codes yield null.
 */
package com.welrovia.wawaji.feature.pk.model

/**
 * 游戏角色枚举
 */
enum class GameRole(val code: Int) {
    PLAYERS(1),  // 玩家
    AUDIENCE(2); // 观众

    companion object {
        fun fromCode(code: Int): GameRole? = entries.find { it.code == code }
    }
}
