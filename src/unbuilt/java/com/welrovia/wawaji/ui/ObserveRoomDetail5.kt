/*
 * Shared singleton callback with no arguments whose invocation does nothing.
 */
package com.welrovia.wawaji.ui

internal object ObserveRoomDetail5 : Function0<Unit> {

    override fun invoke() {
        // 不做任何处理
    }
}
