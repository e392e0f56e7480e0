/*
 * Application-level view model whose start step does nothing.
 */
package com.welrovia.youjiaonline.base

import com.garlator.lib_base.base.BaseViewModel

/**
 * 应用级 ViewModel
 */
class AppViewModel : BaseViewModel(){
    override fun start() {
    }
}
