/*
 * Resolves a ViewModelStore lazily. Each call invokes ownerProducer and returns that owner's
 * viewModelStore, so the owner is looked up at call time rather than at construction.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
