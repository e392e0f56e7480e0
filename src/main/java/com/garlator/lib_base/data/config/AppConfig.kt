/*
 * Holds compile-time constants for the app: server and agreement addresses, where the bundled H5
 * package is extracted and loaded from, home-route prefixes, log tags and platform identifiers.
 * Other code reads these fields directly, and none of them change at runtime.
 */
package com.garlator.lib_base.data.config

/**
 * 应用配置文件
 * 用于集中管理应用的各种配置项
 */
object AppConfig {
    const val INITIAL_SPA_VERSION = 30
    // 是否打开线上地址
    const val OPEN_LINE = false
    // 是否为调试模式
    const val DEBUG_MODE = true
    // 测试服地址
    const val LINE_URL_TEST = "https://test.app.example"

    // 静态资源协议前缀，用于区分静态资源请求
    const val STATIC_RESOURCE_PREFIX = "/static/"

    // 解压后的文件夹名称
    const val EXTRACT_DIR_NAME = "spa_app"
    // assets中的h5包名称
    const val ASSETS_ZIP_FILE = "h5.zip"
    // 本地HTML文件路径
    const val LOCAL_HTML_PATH = "${EXTRACT_DIR_NAME}/h5/index.html"

    // 首页路由列表
    val HOME_PAGE_URLS = arrayOf("/home/", "/game/Index","/UserBagIndex","/UserIndex")

    // 日志标签
    const val TAG_MAIN_ACTIVITY = "MainActivity"
    const val TAG_PROTOCOL_HANDLER = "ProtocolHandler"
    const val TAG_WEBVIEW_MANAGER = "WebViewManager"

    // 应用版本号
    const val APP_VERSION = "1.0"
    // 更新接口地址
    const val UPDATE_API_URL = "https://api.app.example/api/system/config/checkForUpdate"

    // 隐私协议链接（使用与测试服一致的域名）
    const val PRIVACY_POLICY_URL =  "$LINE_URL_TEST/pages/wawaji/agreements/PrivacyAgreement" // 隐私政策地址
    /**
     * The four agreement URLs are all built from LINE_URL_TEST, so they point at the test host
     * whatever OPEN_LINE is set to.
     */
    const val USER_AGREEMENT_URL = "$LINE_URL_TEST/pages/wawaji/agreements/UserAgreement" // 用户协议地址
    // 充值服务协议地址
    const val RECHARGE_SERVICE_AGREEMENT = "$LINE_URL_TEST/pages/wawaji/agreements/RechargeAgreement"
    // 游戏服务协议地址
    const val ROOM_PLAY_AGREEMENT = "$LINE_URL_TEST/pages/wawaji/agreements/PlayAgreement"
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    const val WX_KF_APP_ID = "YOUR_WX_KF_APP_ID"
    // 微信登录结果广播Action
    const val WX_LOGIN_ACTION = "WX_LOGIN_SUCCESS"
}
