package com.welrovia.wawaji.shared.data.bean

enum class GameDialogStatusType(val code: Int) {
    PLAYER(1),
    AUDIENCE(2),
    CHECK(3),
    PlaySucceed(4);

    companion object {
        /**
         * Returns null for any code other than 1 to 4, so callers must handle that case.
         */
        fun fromCode(code: Int): GameDialogStatusType? = entries.find { it.code == code }
    }
}
