/*
 * Project base fragment over BaseVMBFragment that, after the parent's observers are set up,
 * subscribes to the view model's error responses.
 */
package com.welrovia.youjiaonline.base

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.garlator.lib_base.base.BaseVMBFragment
import com.garlator.lib_base.base.BaseViewModel

/**
 * 根据项目需求封装的BaseFragment
 */
abstract class BaseFragment<VM : BaseViewModel, B : ViewDataBinding>(@LayoutRes contentViewResId: Int) :
    BaseVMBFragment<VM, B>(contentViewResId) {
    override fun createObserve() {
        super.createObserve()
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so it
        // stops when the view is destroyed; null responses are skipped.
        mViewModel.errorResponse.observe(viewLifecycleOwner) { apiResponse ->
            apiResponse?.apply {
                // 错误码目前不做任何处理
                when (errorCode) {
                    else -> {
                    }
                }
            }
        }
    }
}
