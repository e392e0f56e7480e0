/*
 * Turns a location permission result into an action: a grant runs the supplied lambda, a plain
 * denial shows a short toast, and a permanent denial does nothing.
 */
package com.welrovia.wawaji.feature.map.ui

import android.widget.Toast
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.utils.PermissionUtil

internal class LocationPermissionCallback(
    private val granted: () -> Unit,
    private val activity: MapActivity,
) : PermissionUtil.PermissionCallback {
    override fun onPermissionGranted() {
        granted()
    }

    override fun onPermissionDenied() {
        Toast.makeText(activity, R.string.map_location_permission_denied, Toast.LENGTH_SHORT).show()
    }

    override fun onPermissionPermanentlyDenied() = Unit
}
