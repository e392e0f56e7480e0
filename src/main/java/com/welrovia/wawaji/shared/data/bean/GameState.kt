/*
 * Fixed set of game states, each carrying a display string in its state property rather than a
 * numeric code.
 */
package com.welrovia.wawaji.shared.data.bean

enum class GameState (val state: String) {
    GAME_START("开始游戏"),
    GAME_PLAYING("游戏中"),
    GAME_OCCUPIED("有人在玩"),
    GAME_CONTINUE("继续游戏"),
    GAME_WAITING_RESULT("等待结果"),
    GAME_SECOND_COLLECTION("二收"),
    GAME_LIMITED_PLAY("限玩")
}
