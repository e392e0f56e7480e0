/*
 * Pairs view ids to show with view ids to hide, both empty by default.
 */
package com.welrovia.wawaji.feature.pk.ui.view.helper

data class VisibilityConfig(
    val visibleIds: List<Int> = emptyList(),
    val goneIds: List<Int> = emptyList()
)
