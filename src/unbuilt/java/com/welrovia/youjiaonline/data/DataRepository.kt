/*
 * Singleton repository that implements Api by forwarding each call to a Retrofit-generated Api
 * service obtained from RetrofitManager.
 */
package com.welrovia.youjiaonline.data

import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.http.RetrofitManager
import com.welrovia.youjiaonline.data.bean.User
import com.welrovia.youjiaonline.data.http.Api

object DataRepository : Api {
    // 使用 by lazy 延迟初始化 Api 服务
    private val retrofitService: Api by lazy { RetrofitManager.getService(Api::class.java) }
    /**
     * The first call here or in register creates the service through the lazy delegate; responses
     * and exceptions pass through unchanged.
     */
    override suspend fun login(username: String, pwd: String): ApiResponse<User> {
        return retrofitService.login(username, pwd)
    }

    override suspend fun register(
        username: String,
        pwd: String,
        pwdSure: String
    ): ApiResponse<Any> {
        return retrofitService.register(username, pwd, pwdSure)
    }
}
