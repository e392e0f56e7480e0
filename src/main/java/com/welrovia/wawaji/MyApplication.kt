package com.welrovia.wawaji

import com.garlator.lib_base.BaseApp
import com.tencent.mmkv.MMKV

/**
 * 应用入口：初始化本地存储；第三方 SDK 需在用户同意隐私协议后初始化
 */
class MyApplication : BaseApp() {

    companion object {
        lateinit var instance: MyApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
    }

    /** 高德地图隐私合规 */
    fun initAmapPrivacy() {
    }

    /** 微信、推送等第三方 SDK */
    fun init3thdSdk() {
    }

    /** 阿里云设备风险 SDK */
    fun initAliSdk() {
    }
}
