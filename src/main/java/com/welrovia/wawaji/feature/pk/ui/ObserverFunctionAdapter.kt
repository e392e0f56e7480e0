/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value to it.
 */
package com.welrovia.wawaji.feature.pk.ui

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(

    function: (Any?) -> Unit

) : Observer<Any?>, FunctionAdapter {

    private val function = function

    /**
     * Equality and hash depend only on the wrapped function, so two wrappers of one function count
     * as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = this.function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }
}
