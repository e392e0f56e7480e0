/*
 * Wraps a Kotlin function as a LiveData Observer, so each emitted value is passed straight to the
 * function. Equality and hashing follow the wrapped function.
 */
package com.welrovia.wawaji.feature.pk.ui

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

/**
 * 将 Kotlin 函数适配为 LiveData 的 Observer。
 */
internal class TimerGameRoomActivitySamAndroidxLifecycleObserver0(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate = function

    override fun onChanged(value: Any?) {
        function(value)
    }
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }
    override fun hashCode() = functionDelegate.hashCode()
}
