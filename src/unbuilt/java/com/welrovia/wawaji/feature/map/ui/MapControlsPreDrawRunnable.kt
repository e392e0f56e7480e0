/*
 * Recomputes the map's visual center first, then moves the filter bar relative to the given bottom
 * sheet.
 */
package com.welrovia.wawaji.feature.map.ui

import android.widget.FrameLayout

private class MapControlsPreDrawRunnable(
    private val bottomSheet: FrameLayout,
    private val activity: MapActivity,
) : Runnable {
    override fun run() {
        activity.updateMapVisualCenter()
        activity.updateFilterBarPosition(bottomSheet)
    }
}
