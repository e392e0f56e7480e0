package com.welrovia.wawaji.feature.map.ui.panel

import android.view.View

import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class UpdateDraggableAction(
    private val behavior: BottomSheetBehavior<View>,
    private val scrollView: NestedScrollView,
) : () -> Unit {
    /**
     * canScrollVertically(-1) is false once the scroll view sits at its top edge.
     */
    override fun invoke() {
        // Only allow dragging the sheet when the content is scrolled to the top.
        behavior.isDraggable = !scrollView.canScrollVertically(-1)
    }
}
