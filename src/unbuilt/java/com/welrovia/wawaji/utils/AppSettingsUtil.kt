/*
 * Opens Android settings screens for the current app through a chain of fallbacks.
 * openAppPermissionSettings falls back to openAppSettings, which falls back to the general
 * settings screen, and a failure there is only logged, so no exception from startActivity reaches
 * the caller.
 */
package com.welrovia.wawaji.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log

object AppSettingsUtil {
    private const val TAG = "AppSettingsUtil"

    fun openAppSettings(activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The "package" scheme with the activity's own package name tells the system which
            // app's details page to show.
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            // NEW_TASK starts the settings screen in its own task; openAppPermissionSettings
            // builds the same intent without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            Log.d(TAG, "跳转到应用设置页面")
        } catch (e: Exception) {
            Log.e(TAG, "跳转应用设置失败: ${e.message}")
            // 备用方案：跳转到系统设置主页
            openSystemSettings(activity)
        }
    }

    private fun openSystemSettings(activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            Log.d(TAG, "跳转到系统设置主页")
        } catch (e: Exception) {
            Log.e(TAG, "跳转系统设置失败: ${e.message}")
        }
    }

    // 直接跳转到应用详情页面，失败时改用 openAppSettings
    fun openAppPermissionSettings(activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val packageUri = Uri.fromParts("package", activity.packageName, null)
            intent.data = packageUri
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "跳转权限设置失败，使用备用方案")
            openAppSettings(activity)
        }
    }
}
