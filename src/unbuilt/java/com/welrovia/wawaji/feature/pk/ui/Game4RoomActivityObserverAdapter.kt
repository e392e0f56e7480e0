/*
 * Wraps a Kotlin function as a LiveData Observer, and onChanged passes each value straight to that
 * function.
 */
package com.welrovia.wawaji.feature.pk.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Game4RoomActivity

internal class ObserverAdapter<T>(
        private val function: (T?) -> Unit
    ) : Observer<T?>, FunctionAdapter {
        override fun onChanged(value: T?) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function
        /**
         * Equality and hash follow the wrapped function, so two adapters around the same function
         * compare equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || (other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate)
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }
    }
