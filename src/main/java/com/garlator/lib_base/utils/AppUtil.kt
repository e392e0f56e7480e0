/*
 * Reads device and app facts from Build, PackageManager and manifest meta-data, and combines some
 * of them into a login signature. The version lookup goes through BaseApp.appContext, so it needs
 * the Application's onCreate to have run. The other lookups take a Context from the caller.
 */
package com.garlator.lib_base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.garlator.lib_base.BaseApp
import com.garlator.lib_base.data.local.CacheManager

/**
 * 应用与设备信息
 */
object AppUtil {

    /** manifest 里 meta-data "CHANNEL" 给出的渠道名 */
    private const val META_CHANNEL = "CHANNEL"

    /**
     * Each Build field falls back to an empty string if it is null.
     */
    val manufacturer: String get() = Build.MANUFACTURER ?: ""
    val model: String get() = Build.MODEL ?: ""
    val systemVersion: String get() = Build.VERSION.RELEASE ?: ""

    fun getAppVersionName(): String {
        val context = BaseApp.appContext
        // Throws if the package isn't found, and returns an empty string when versionName is null.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getApplicationId(context: Context): String = context.packageName

    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or key gives an empty string, and a numeric value becomes its
        // string form.
        return info.metaData?.get(META_CHANNEL)?.toString() ?: ""
    }

    /**
     * 微信登录记录的签名：登录 code、包名与设备标识的 MD5
     */
    fun getLoginSign(code: String, context: Context): String =
        MD5Util.encrypt(code + getApplicationId(context) + CacheManager.getAndroidId())

    /** 鸿蒙系统：华为的 BuildEx 报告的系统品牌是 harmony */
    fun isLikelyHarmony(): Boolean = try {
        // Reads a class outside the SDK by reflection. Any failure, including the class being
        // absent, is caught and reported as false.
        val buildEx = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx) as? String, ignoreCase = true)
    } catch (e: Throwable) {
        false
    }
}
