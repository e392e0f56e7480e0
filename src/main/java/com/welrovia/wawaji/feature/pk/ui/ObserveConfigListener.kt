/*
 * A singleton callback taking a nullable string, which invoke ignores.
 */
package com.welrovia.wawaji.feature.pk.ui

internal object ObserveConfigListener : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
    }
}
