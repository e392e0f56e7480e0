package com.garlator.lib_base.data.local

object Constant {

    /**
     * Renaming an entry breaks the valueOf lookup by name.
     */
    enum class Env {
        LIMING,      // 测试服接口，H5 走本地页面
        YUAN_KAI,    // 测试服接口，H5 走开发页面
        TEST_LOCAL,  // 测试服接口，不开启线路
        TEST,        // 测试服接口，ws 走测试服
        RELEASE      // 正式服接口，ws 走正式服
    }
    private data class EnvConfig(
        val api: String,
        val ws: String,
        val h5: String,
        val openLine: Boolean
    )
    // 当前环境，解析失败时回退到 TEST
    private val CURRENT_ENV: Env
        get() = try {
            // The name must match an Env entry exactly, case included, or valueOf throws and the
            // build falls back to TEST.
            Env.valueOf("RELEASE")
        } catch (e: Throwable) {
            Env.TEST
        }

    /**
     * Every Env entry needs a config here, or getValue in CURRENT_CONFIG throws
     * NoSuchElementException.
     */
    private val CONFIG_MAP = mapOf(
        Env.RELEASE to EnvConfig(
            api = "https://api.prod.example",
            ws = "wss://console.prod.example/ws",
            h5 = "https://h5.prod.example",
            openLine = false
        ),
        Env.TEST_LOCAL to EnvConfig(
            api = "https://api.test.example",
            ws = "wss://console.test.example/ws",
            h5 = "https://h5.test.example",
            openLine = false
        ),
        Env.TEST to EnvConfig(
            api = "https://api.test.example",
            ws = "wss://console.test.example/ws",
            h5 = "https://h5.test.example",
            openLine = true
        ),
        Env.LIMING to EnvConfig(
            api = "https://api.test.example",
            ws = "wss://console.test.example/ws",
            h5 = "http://192.168.0.8:8080/pages/home/v4/index",
            openLine = true
        ),
        Env.YUAN_KAI to EnvConfig(
            api = "https://api.test.example",
            ws = "wss://console.test.example/ws",
            h5 = "https://dev.example/pages/home/v4/index",
            openLine = true
        )
    )

    /**
     * Getters re-resolve on each read, so URL, WS, H5_LINE_URL and OPEN_LINE always come from the
     * same environment. The system properties wawaji.url, wawaji.ws and wawaji.h5, when set, point
     * the app at another server (such as a stand-in on this machine).
     */
    private val CURRENT_CONFIG
        get() = CONFIG_MAP.getValue(CURRENT_ENV)

    val URL: String
        get() = System.getProperty("wawaji.url") ?: CURRENT_CONFIG.api

    val WS: String
        get() = System.getProperty("wawaji.ws") ?: CURRENT_CONFIG.ws

    val H5_LINE_URL: String
        get() = System.getProperty("wawaji.h5") ?: CURRENT_CONFIG.h5

    val OPEN_LINE: Boolean
        get() = CURRENT_CONFIG.openLine
}
