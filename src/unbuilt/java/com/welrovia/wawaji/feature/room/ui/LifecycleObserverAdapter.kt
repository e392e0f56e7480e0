/*
 * Wraps a lambda as a LiveData Observer that passes each changed value straight to it.
 */
package com.welrovia.wawaji.feature.room.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LifecycleObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override val functionDelegate: Function<*> = function

    /**
     * Two adapters are equal when they wrap equal functions, so removing an observer built from
     * the same lambda matches this one; hashCode uses the same delegate to stay consistent.
     */
    override fun equals(other: Any?): Boolean = when {
        other !is Observer<*> || other !is FunctionAdapter -> false
        else -> functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
