/*
 * Fragment base that splits setup across two callbacks. onCreateView inflates the data-binding
 * layout and ties it to the view lifecycle. onViewCreated creates the ViewModel, registers
 * observers, runs initView and calls start(). Since this happens in onViewCreated, each recreation
 * of the view creates a new ViewModel.
 */
package com.garlator.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * 带 ViewModel 与 DataBinding 的 Fragment 基类
 */
abstract class BaseVMBFragment<VM : BaseViewModel, B : ViewDataBinding>(
    @LayoutRes private val contentViewResId: Int
) : Fragment() {

    lateinit var mViewModel: VM
    lateinit var mBinding: B

    abstract fun createViewModel(): VM

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserve() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, contentViewResId, container, false)
        // Using viewLifecycleOwner makes bindings stop observing when the view is destroyed, even
        // if the fragment lives on.
        mBinding.lifecycleOwner = viewLifecycleOwner
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = createViewModel()
        createObserve()
        initView(savedInstanceState)
        mViewModel.start()
    }
}
