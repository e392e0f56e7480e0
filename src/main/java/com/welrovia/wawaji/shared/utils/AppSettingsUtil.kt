/*
 * Opens the app's details screen in system settings and falls back step by step when a launch
 * throws. openAppPermissionSettings first tries the details screen without extra flags. If that
 * throws, it calls openAppSettings, which retries with FLAG_ACTIVITY_NEW_TASK and, if that also
 * throws, calls openSystemSettings. No failure reaches the caller, because each one is only
 * logged.
 */
package com.welrovia.wawaji.shared.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log

/**
 * 应用设置页面跳转工具类
 * 提供统一的方式跳转到应用详情页或相关设置页面
 */
object AppSettingsUtil {

    private const val TAG = "AppSettingsUtil"

    /**
     * 跳转到应用详情设置页面
     * @param activity 当前Activity
     */
    fun openAppSettings(activity: Activity) {
        try {
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds a "package:" URI with this app's package name, so the details screen
                // opens for this app.
                data = Uri.fromParts("package", activity.packageName, null)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also { intent ->
                activity.startActivity(intent)
                Log.d(TAG, "跳转到应用设置页面")
            }
        } catch (e: Exception) {
            // Covers exceptions thrown by startActivity, such as no activity being able to handle
            // the intent.
            Log.e(TAG, "跳转应用设置失败: ${e.message}")
            // 备用方案：跳转到系统设置主页
            openSystemSettings(activity)
        }
    }

    /**
     * 跳转到系统设置主页（备用方案）
     * @param activity 当前Activity
     */
    private fun openSystemSettings(activity: Activity) {
        try {
            Intent().apply {
                action = Settings.ACTION_SETTINGS
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also { intent ->
                activity.startActivity(intent)
                Log.d(TAG, "跳转到系统设置主页")
            }
        } catch (e: Exception) {
            // This is the last fallback, so a failure here is only logged and the user stays on
            // the current screen.
            Log.e(TAG, "跳转系统设置失败: ${e.message}")
        }
    }

    /**
     * 专门用于权限设置的页面跳转
     * @param activity 当前Activity
     */
    fun openAppPermissionSettings(activity: Activity) {
        try {
            // 优先尝试直接跳转到应用详情页
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
            }.also { intent ->
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            // Hands off to openAppSettings, which adds FLAG_ACTIVITY_NEW_TASK and has its own
            // fallback to the main settings screen.
            Log.e(TAG, "跳转权限设置失败，使用备用方案")
            // 如果直接跳转失败，使用通用方法
            openAppSettings(activity)
        }
    }
}
