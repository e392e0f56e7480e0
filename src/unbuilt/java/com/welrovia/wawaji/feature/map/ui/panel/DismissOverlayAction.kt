/*
 * Dismisses the navigation picker overlay. It slides contentView down by its own height over 220
 * ms, then removes the overlay from decorView and clears panel.navigationPickerOverlay if that
 * still points at this overlay.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

internal class DismissOverlayAction(
    private val overlayView: FrameLayout,
    private val decorView: ViewGroup,
    private val contentView: View,
    private val panel: MapStoreDetailPanelFragment,
) : () -> Unit {
    override fun invoke() {
        // Only an overlay currently attached to decorView is animated and removed; once it is
        // removed, further calls return here.
        if (overlayView.parent != decorView) {
            return
        }

        // Slide the sheet out, then detach the overlay.
        contentView.animate()
            .translationY(contentView.height.toFloat())
            .setDuration(220)
            .withEndAction {
                decorView.removeView(overlayView)
                // The identity check keeps a newer overlay, assigned while this animation ran,
                // from being cleared.
                if (panel.navigationPickerOverlay === overlayView) {
                    panel.navigationPickerOverlay = null
                }
            }
            .start()
    }
}
