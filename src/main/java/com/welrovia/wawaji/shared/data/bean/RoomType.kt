/*
 * Maps the integer room codes to room kinds, each constant carrying its own code.
 */
package com.welrovia.wawaji.shared.data.bean

enum class RoomType(val code: Int) {
    NORMAL(1),
    NORMAL_WITH_SNAPSHOT(2),
    GAME(3),
    SCRATCH(4),
    SCRATCH_WITH_SNAPSHOT(5),
    NORMAL_WITH_WHEEL(6),
    NORMAL_WITH_WHEEL_SNAPSHOT(7),
    EXCAVATOR(8),
    GAME_MACHINE(9);

    companion object {
        /**
         * Checks every constant in turn; a code with no match, such as 10, returns null rather
         * than throwing.
         */
        fun fromCode(code: Int): RoomType? {
            return RoomType.values().find { it.code == code }
        }
    }
}
