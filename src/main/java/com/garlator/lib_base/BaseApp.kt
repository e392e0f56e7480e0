/*
 * appContext is a lateinit companion property set in onCreate, so reading it before the
 * Application's onCreate runs throws.
 */
package com.garlator.lib_base

import android.app.Application
import android.content.Context

/**
 * 基础 Application：保存全局 Context，供网络层等无 Context 的地方使用
 */
open class BaseApp : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }
}
