/*
 * Turns color resources into color ints and hands the status and navigation bar settings to
 * SystemBarCompat.apply. setupWhiteBars and setupImmersiveStatusBar are presets over it. Where the
 * caller asks for a transparent bar, null is passed in place of a resolved color.
 */
package com.garlator.lib_base.utils

import android.app.Activity

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.garlator.lib_base.R

object ImmersionBarUtil {

    /**
     * By default both bars are white, darkFont is on and content is fitted to the system bars.
     * darkFont feeds both lightStatusBarIcons and lightNavigationBarIcons, so the two bars always
     * get the same icon setting.
     */
    fun setupSystemBars(
        activity: Activity,
        @ColorRes statusBarColorRes: Int = R.color._ffffff,
        darkFont: Boolean = true,
        @ColorRes navigationBarColorRes: Int = R.color._ffffff,
        transparentNavigationBar: Boolean = false,
        fitsSystemWindows: Boolean = true
    ) {
        SystemBarCompat.apply(
            activity = activity,
            statusBarColor = ContextCompat.getColor(activity, statusBarColorRes),
            navigationBarColor = if (transparentNavigationBar) {
                // When transparentNavigationBar is true, navigationBarColorRes is never resolved
                // and is ignored.
                null
            } else {
                ContextCompat.getColor(activity, navigationBarColorRes)
            },
            lightStatusBarIcons = darkFont,
            lightNavigationBarIcons = darkFont,
            fitContentToSystemBars = fitsSystemWindows
        )
    }

    /**
     * Only fixes both colors to R.color._ffffff and darkFont to true, then delegates.
     */
    fun setupWhiteBars(
        activity: Activity,
        transparentNavigationBar: Boolean = false,
        fitsSystemWindows: Boolean = true
    ) {
        setupSystemBars(
            activity = activity,
            statusBarColorRes = R.color._ffffff,
            darkFont = true,
            navigationBarColorRes = R.color._ffffff,
            transparentNavigationBar = transparentNavigationBar,
            fitsSystemWindows = fitsSystemWindows
        )
    }

    fun setupImmersiveStatusBar(
        activity: Activity,
        darkFont: Boolean = true,
        transparentNavigationBar: Boolean = true,
        fitsSystemWindows: Boolean = false
    ) {
        // Calls SystemBarCompat directly because setupSystemBars always resolves a status bar
        // color and cannot pass null. Its defaults differ from the other presets: a transparent
        // navigation bar and no fitting.
        SystemBarCompat.apply(
            activity = activity,
            statusBarColor = null,
            navigationBarColor = if (transparentNavigationBar) {
                null
            } else {
                ContextCompat.getColor(activity, R.color._ffffff)
            },
            lightStatusBarIcons = darkFont,
            lightNavigationBarIcons = darkFont,
            fitContentToSystemBars = fitsSystemWindows
        )
    }
}
