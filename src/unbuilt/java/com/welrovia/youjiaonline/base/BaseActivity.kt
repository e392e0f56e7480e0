/*
 * Project base activity over BaseVMBActivity that passes the layout id through; createObserve only
 * delegates to the parent, leaving a hook for shared observers.
 */
package com.welrovia.youjiaonline.base

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.base.BaseViewModel

/**
 * 根据项目需求封装的BaseActivity
 */
abstract class BaseActivity<VM : BaseViewModel,
        B : ViewDataBinding>(@LayoutRes contentViewResId: Int) :
    BaseVMBActivity<VM, B>(contentViewResId) {
    override fun createObserve() {
        super.createObserve()
    }
}
