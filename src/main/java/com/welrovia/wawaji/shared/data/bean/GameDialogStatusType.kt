package com.welrovia.wawaji.shared.data.bean

enum class GameDialogStatusType(val code: Int) {
    PLAYER(1),
    AUDIENCE(2),
    CHECK(3);

    companion object {
        /**
         * Returns null for any code other than 1, 2 or 3, so callers must handle that case.
         */
        fun fromCode(code: Int): GameDialogStatusType? = entries.find { it.code == code }
    }
}
