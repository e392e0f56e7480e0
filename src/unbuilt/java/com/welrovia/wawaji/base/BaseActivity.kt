/*
 * Abstract activity base that ties a view model type and a data-binding layout to the library
 * activity class; its observer hook only defers to the parent.
 */
package com.welrovia.wawaji.base

import androidx.databinding.ViewDataBinding

import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.base.BaseViewModel

abstract class BaseActivity<VM : BaseViewModel, B : ViewDataBinding> (contentViewResId: Int) : BaseVMBActivity<VM, B> (contentViewResId) {

    override fun createObserve() {
        super.createObserve()
    }
}
