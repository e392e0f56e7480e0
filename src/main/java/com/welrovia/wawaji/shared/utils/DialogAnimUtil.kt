/*
 * Plays a pop-in and pop-out animation on a dialog view with ViewPropertyAnimator. Enter starts at
 * half scale, fully transparent and 16dp lower, then grows to full size in place. Exit reverses
 * this toward 12dp lower and calls onEnd afterwards. Both use a hardware layer only while the
 * animation runs.
 */
package com.welrovia.wawaji.shared.utils

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

object DialogAnimUtil {

    fun startEnterAnim(view: View, duration: Long = 260L) {
        val density = view.resources.displayMetrics.density
        // Converts 16dp to pixels; at density 3 the view starts 48 px below its resting position.
        val translationYStart = 16f * density

        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.alpha = 0f
        view.translationY = translationYStart

        // A hardware layer makes the scale and alpha changes cheaper while animating, and the end
        // action removes it so the layer memory is not kept.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .translationY(0f)
            .setDuration(duration)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                view.setLayerType(View.LAYER_TYPE_NONE, null)
            }
            .start()
    }

    fun startExitAnim(view: View, duration: Long = 200L, onEnd: () -> Unit) {
        val density = view.resources.displayMetrics.density
        val translationYEnd = 12f * density

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(translationYEnd)
            .setDuration(duration)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                view.setLayerType(View.LAYER_TYPE_NONE, null)
                // withEndAction does not run when the animation is cancelled, so in that case
                // onEnd is not called.
                onEnd()
            }
            .start()
    }
}
