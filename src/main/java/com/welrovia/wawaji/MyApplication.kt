/*
 * Application entry that records the static instance, initializes MMKV and, only when the
 * agreement was accepted on an earlier run, starts the map privacy flags, WeChat and push
 * registration, and the device-risk SDK. MMKV.initialize comes before the rest, and UserManager's
 * lazily fetched MMKV instance depends on it.
 */
package com.welrovia.wawaji

import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.garlator.lib_base.BaseApp
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.data.local.CacheManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import com.welrovia.wawaji.shared.utils.PushManager
import net.security.device.api.SecurityDevice

/**
 * 应用入口：初始化本地存储；第三方 SDK 需在用户同意隐私协议后初始化
 */
class MyApplication : BaseApp() {

    companion object {
        lateinit var instance: MyApplication
            /**
             * Only onCreate assigns it, so reading it before the Application is created throws.
             */
            private set

        /** 阿里云设备风险 SDK 的 AppKey（控制台分配） */
        private const val ALI_SECURITY_APP_KEY = "YOUR_ALIYUN_SECURITY_APP_KEY"
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // 首次同意时由 SplashActivity 初始化；此后每次启动，已同意过的在这里初始化
        if (CacheManager.isAgreementAccepted()) {
            initAmapPrivacy()
            init3thdSdk()
            initAliSdk()
        }
    }

    /** 高德地图隐私合规：告知并取得同意后才能创建定位与搜索服务 */
    fun initAmapPrivacy() {
        // Both the shown and agreed flags are set for the location client and for the search
        // services before either is used.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
    }

    /** 微信、推送等第三方 SDK */
    fun init3thdSdk() {
        // Registers the app id with a new API object, which is not kept here.
        WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, true).registerApp(AppConfig.WECHAT_APP_ID)
        // Creates a fresh PushManager on every call.
        PushManager().registerPush()
    }

    /** 阿里云设备风险 SDK */
    fun initAliSdk() {
        SecurityDevice.getInstance().initWithOptions(this, ALI_SECURITY_APP_KEY, null, null)
    }
}
