/*
 * Activity base that inflates the constructor's layout as a data-binding content view, ties the
 * binding to the activity's lifecycle and then hands off to the subclass.
 */
package com.garlator.lib_base.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 只带 DataBinding、不带 ViewModel 的 Activity 基类
 */
abstract class BaseActivity<B : ViewDataBinding>(
    @LayoutRes private val contentViewResId: Int
) : AppCompatActivity() {

    lateinit var mBinding: B

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, contentViewResId)
        mBinding.lifecycleOwner = this
        // initView runs last, so mBinding is already assigned when a subclass uses it.
        initView(savedInstanceState)
    }
}
