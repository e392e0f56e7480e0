/*
 * Abstract fragment base over the library fragment class; after the parent's observers it watches
 * the view model's error responses on the view lifecycle, so observation stops when the fragment's
 * view is destroyed.
 */
package com.welrovia.wawaji.base

import androidx.databinding.ViewDataBinding
import com.garlator.lib_base.base.BaseVMBFragment
import com.garlator.lib_base.base.BaseViewModel

abstract class BaseFragment<VM : BaseViewModel, B : ViewDataBinding> (contentViewResId: Int) : BaseVMBFragment<VM, B> (contentViewResId) {

    override fun createObserve() {
        super.createObserve()

        // Error responses are observed but only their status is read
        mViewModel.errorResponse.observe(viewLifecycleOwner) {
            it?.status
        }
    }
}
