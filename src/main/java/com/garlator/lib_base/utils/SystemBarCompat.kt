/*
 * Makes an activity draw edge to edge behind transparent system bars, optionally painting colored
 * strips behind the status and navigation bars and padding the content's first child by the bar
 * heights. apply sets the window flags and icon appearance, records the child's starting padding
 * once, and installs an insets listener. Each inset dispatch then recomputes the padding from that
 * stored value and calls updateScrim, which creates, resizes or hides tagged strip views inside
 * the content frame. Because the stored padding is reused, repeated apply calls on one view do not
 * stack inset padding.
 */
package com.garlator.lib_base.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.util.WeakHashMap

object SystemBarCompat {

    private const val STATUS_BAR_SCRIM_TAG = "youjia_status_bar_scrim"
    private const val NAVIGATION_BAR_SCRIM_TAG = "youjia_navigation_bar_scrim"

    private data class Padding(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
    )

    /**
     * Views are weak keys, so an entry can go away once its view is otherwise unreachable.
     */
    private val originalPaddings = WeakHashMap<View, Padding>()

    fun apply(
        activity: Activity,
        statusBarColor: Int? = null,
        navigationBarColor: Int? = null,
        lightStatusBarIcons: Boolean = true,
        lightNavigationBarIcons: Boolean = true,
        fitContentToSystemBars: Boolean = false,
    ) {
        val window = activity.window
        /**
         * Content now extends under the bars, and the insets listener below supplies any spacing.
         */
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = lightStatusBarIcons
        controller.isAppearanceLightNavigationBars = lightNavigationBarIcons

        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val target = content.getChildAt(0) ?: return
        /**
         * getOrPut records the padding only on the first call for this view, since on later calls
         * the view's padding may already include insets.
         */
        val originalPadding = originalPaddings.getOrPut(target) {
            Padding(target.paddingLeft, target.paddingTop, target.paddingRight, target.paddingBottom)
        }

        ViewCompat.setOnApplyWindowInsetsListener(target) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                originalPadding.left,
                originalPadding.top + if (fitContentToSystemBars) systemBars.top else 0,
                originalPadding.right,
                originalPadding.bottom + if (fitContentToSystemBars) systemBars.bottom else 0,
            )
            updateScrim(content, STATUS_BAR_SCRIM_TAG, statusBarColor, systemBars.top, Gravity.TOP)
            updateScrim(content, NAVIGATION_BAR_SCRIM_TAG, navigationBarColor, systemBars.bottom, Gravity.BOTTOM)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        /**
         * Requests a dispatch at once, so padding and scrims apply without waiting for the next
         * inset change.
         */
        ViewCompat.requestApplyInsets(target)
    }

    private fun updateScrim(
        content: ViewGroup,
        tag: String,
        color: Int?,
        height: Int,
        gravity: Int,
    ) {
        val scrim = content.findViewWithTag<View>(tag)
        // A null color or a zero-height bar, e.g. a hidden one, hides any existing strip without
        // removing it.
        if (color == null || height == 0) {
            scrim?.visibility = View.GONE
            return
        }

        // A new strip is added above the content's children, and the tag lets later dispatches
        // find and reuse it instead of adding another.
        val view = scrim ?: View(content.context).apply {
            this.tag = tag
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            content.addView(
                this,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height,
                    gravity,
                ),
            )
        }
        view.setBackgroundColor(color)
        view.visibility = View.VISIBLE
        // The cast relies on the strip living in the content FrameLayout; assigning layoutParams
        // again requests a relayout with the new height.
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = height
        layoutParams.gravity = gravity
        view.layoutParams = layoutParams
    }
}
