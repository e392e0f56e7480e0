/*
 * Bottom-sheet callback that runs the supplied updatePosition action on every state change and
 * every slide step, ignoring the sheet view, new state and offset.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetUpdateCallback(
    private val updatePosition: () -> Unit,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) = updatePosition()

    override fun onSlide(bottomSheet: View, slideOffset: Float) = updatePosition()
}
