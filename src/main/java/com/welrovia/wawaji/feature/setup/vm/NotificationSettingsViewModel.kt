/*
 * Subclasses BaseViewModel with an empty start override, so it adds no behavior of its own.
 */
package com.welrovia.wawaji.feature.setup.vm

import com.garlator.lib_base.base.BaseViewModel

class NotificationSettingsViewModel : BaseViewModel() {
    override fun start() {}
}
