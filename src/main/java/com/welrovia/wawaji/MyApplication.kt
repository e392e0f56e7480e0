package com.welrovia.wawaji

import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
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

    /** 高德地图隐私合规：告知并取得同意后才能创建定位与搜索服务 */
    fun initAmapPrivacy() {
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
    }

    /** 微信、推送等第三方 SDK */
    fun init3thdSdk() {
    }

    /** 阿里云设备风险 SDK */
    fun initAliSdk() {
    }
}
