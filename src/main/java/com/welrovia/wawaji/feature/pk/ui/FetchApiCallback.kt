/*
 * A singleton no-argument function whose invoke does nothing.
 */
package com.welrovia.wawaji.feature.pk.ui

internal object FetchApiCallback : Function0<Unit> {
    override fun invoke() {
    }
}
