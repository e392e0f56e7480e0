/*
 * Slides a view up into place to show it and down by its own height to hide it, then sets it GONE.
 * Both methods post the animation so the height is read after layout.
 */
package com.welrovia.wawaji.feature.pk.anim

import android.view.View
import com.tordenix.rum.android.sdk.track.TrackInstrument

class OptionPanelAnimator(private val panel: View) {

    var showDuration: Long = 220
    var hideDuration: Long = 180

    init {
        TrackInstrument.trackViewOnClick(javaClass, panel)
    }

    fun show() {
        // Returns early only when the panel is visible and already at rest.
        if (panel.visibility == View.VISIBLE && panel.translationY == 0f) return
        panel.clearAnimation()
        panel.visibility = View.VISIBLE
        panel.post {
            val h = panel.height.toFloat()
            // 从底部滑入（用 panel 本身高度；请确保面板贴底或在底部容器里）
            if (panel.translationY == 0f) panel.translationY = h
            panel.animate().translationY(0f).setDuration(showDuration).start()
        }
    }

    fun hide() {
        // Skips only when hidden and already moved down by at least its height.
        if (panel.visibility != View.VISIBLE && panel.translationY >= panel.height) return
        panel.clearAnimation()
        panel.post {
            val h = panel.height.toFloat()
            // GONE is set in the end action so the panel stays visible while sliding.
            panel.animate()
                .translationY(h)
                .setDuration(hideDuration)
                .withEndAction { panel.visibility = View.GONE }
                .start()
        }
    }
}
