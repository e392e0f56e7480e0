/*
 * Activity base whose onCreate runs a fixed sequence: the optional fullscreen flag, then a
 * data-binding content view tied to this lifecycle, then the subclass's ViewModel, then observers,
 * initView and finally the ViewModel's start(). This order guarantees that mBinding and mViewModel
 * are both assigned before createObserve and initView run.
 */
package com.garlator.lib_base.base

import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 带 ViewModel 与 DataBinding 的 Activity 基类
 */
abstract class BaseVMBActivity<VM : BaseViewModel, B : ViewDataBinding>(
    @LayoutRes private val contentViewResId: Int = 0
) : AppCompatActivity() {

    lateinit var mViewModel: VM
    lateinit var mBinding: B

    abstract fun createViewModel(): VM

    abstract fun initView(savedInstanceState: Bundle?)

    /** 返回 true 时全屏显示（隐藏状态栏） */
    open fun setFullScreen(): Boolean = false

    /** 注册 LiveData 等观察者 */
    open fun createObserve() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing FLAG_FULLSCREEN as both value and mask turns on just that flag, before any
        // content view exists.
        if (setFullScreen()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        mBinding = DataBindingUtil.setContentView(this, contentViewResId)
        mBinding.lifecycleOwner = this
        mViewModel = createViewModel()
        createObserve()
        initView(savedInstanceState)
        // start() comes after observers and views are set up, so initial loads start with
        // everything in place.
        mViewModel.start()
    }
}
