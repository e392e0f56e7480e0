/*
 * Keeps an observable first-use flag for the splash screen and registers users through
 * DataRepository in a launched block, passing the result to handleRequest.
 */
package com.welrovia.youjiaonline.ui

import androidx.databinding.ObservableBoolean
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.ext.handleRequest
import com.garlator.lib_base.ext.launch
import com.welrovia.youjiaonline.data.DataRepository

class SplashViewModel : BaseViewModel() {
    // 是否第一次使用
    val isFirstUse = ObservableBoolean(false)
    // 注册用户
    fun registerUser(username: String, pwd: String, pwdSure: String) {
        launch {
            val result = DataRepository.register(username, pwd, pwdSure)
            // Two lambdas follow the result: success first, then failure, which yields false.
            handleRequest(result,{
                // 注册成功

            },{
                // 注册失败
                false
            })
        }

    }
    override fun start() {

    }

}
