/*
 * Adapts a Kotlin lambda into a LiveData Observer that passes each changed value on to the lambda.
 */
package com.welrovia.wawaji.feature.room.ui

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将 Kotlin lambda 适配为 Observer（便于 observe 等 API 接收）
 */
class ExcavatorRoomObserverAdapter(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Adapters count as equal when they wrap the same function, so a new adapter around the same
     * lambda matches an existing one. hashCode uses that same delegate so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
