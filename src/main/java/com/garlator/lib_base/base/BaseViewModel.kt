package com.garlator.lib_base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlator.lib_base.data.bean.ApiResponse

/**
 * ViewModel 基类
 */
abstract class BaseViewModel : ViewModel() {

    /** 未被单独处理的接口错误，由页面统一观察 */
    val errorResponse = MutableLiveData<ApiResponse<*>?>()

    /** 页面创建完成后调用，加载初始数据 */
    abstract fun start()
}
