/*
 * Shared singleton callback that accepts a String value and ignores it.
 */
package com.welrovia.wawaji.ui

internal object ObserveRoomDetail10 : Function1<String, Unit> {

    override fun invoke(newValue: String) {
        // 不做任何处理
    }
}
