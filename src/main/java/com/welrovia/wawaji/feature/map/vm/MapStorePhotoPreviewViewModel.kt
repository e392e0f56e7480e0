/*
 * Holds no state or logic, and start does nothing.
 */
package com.welrovia.wawaji.feature.map.vm

import com.garlator.lib_base.base.BaseViewModel

class MapStorePhotoPreviewViewModel : BaseViewModel() {

    override fun start() = Unit
}
