/*
 * A view model whose start hook does nothing when it is called.
 */
package com.welrovia.wawaji.base

import com.garlator.lib_base.base.BaseViewModel

class AppViewModel : BaseViewModel() {
    override fun start() {

    }
}
