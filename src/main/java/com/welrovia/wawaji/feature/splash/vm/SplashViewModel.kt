/*
 * Fetches version info on the view model's coroutine scope, caches its index parameters through
 * CacheManager, then runs an optional callback on the main thread however the request ends.
 */
package com.welrovia.wawaji.feature.splash.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.local.CacheManager
import com.welrovia.wawaji.shared.data.bean.UpdateInfo
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel : BaseViewModel() {

    override fun start() {

    }

    /**
     * 获取 index_params 并在完成后回调
     */
    fun getIndexParams(onSuccess: (() -> Unit)? = null) {
        Log.d("getIndexParams", "当前本地版本: ${CacheManager.getLocalVersion()}")
        viewModelScope.launch {
            try {
                val res = DataRepository.getVersionInfo()
                // Only status 200 updates the cache; other statuses just log and leave earlier
                // saved params untouched.
                if (res.status == 200) {
                    // A null indexParams caches "?key=value"; non-UpdateInfo data throws here and
                    // lands in the catch.
                    val params = (res.data as UpdateInfo).indexParams ?: "?key=value"
                    CacheManager.saveIndexParams(params)
                    Log.d("getIndexParams", "getIndexParams 请求成功")
                } else {
                    Log.d(
                        "getIndexParams",
                        "getIndexParams 请求失败 errorCode=${res.status}, message=${res.msg}"
                    )
                }
            } catch (e: Exception) {
                Log.d("getIndexParams", "getIndexParams 异常: ${e.message}")
            } finally {
                Log.d("getIndexParams", "CallBack")
                // Being in finally, the callback fires after success, failure or exception alike.
                withContext(Dispatchers.Main) {
                    onSuccess?.invoke()
                }
            }
        }
    }
}
