/*
 * Holds read-only game settings: an encoded string, a must flag, a play count and a game time.
 */
package com.welrovia.wawaji.data.bean

class GameConfig(
    val encryData: String,
    val must: Boolean,
    val playCount: Int,
    val gameTime: Int
)
