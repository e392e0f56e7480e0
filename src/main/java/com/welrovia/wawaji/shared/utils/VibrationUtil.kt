/*
 * Turns a named haptic pattern into a call on the device vibrator, choosing the API by Android
 * version on every call. getVibrator finds the system vibrator: it uses VibratorManager on API 31
 * and up, and the legacy service below that. hasVibrator and vibrate both go through getVibrator.
 * On API 26 and up, vibrate builds a VibrationEffect; on older versions it calls the millisecond
 * and pattern overloads with the same timings. Each shortcut method passes one fixed type to
 * vibrate, and cancel stops whatever is playing. Failures are logged and swallowed, so no public
 * method throws to its caller.
 */
package com.welrovia.wawaji.shared.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

/**
 * 通用震动工具类
 * 提供各种震动效果的便捷方法
 */
object VibrationUtil {
    
    /**
     * Log tag shared by every error and warning this object writes.
     */
    private const val TAG = "VibrationUtil"
    
    /**
     * 震动类型枚举
     */
    enum class VibrationType {
        /** 短震动 - 点击反馈 */
        CLICK,
        /** 中等震动 - 重要操作 */
        HEAVY_CLICK,
        /** 长震动 - 长按反馈 */
        LONG_PRESS,
        /** 成功模式震动 */
        SUCCESS,
        /** 错误模式震动 */
        ERROR,
        /** 自定义震动 */
        CUSTOM
    }
    
    /**
     * 获取震动器
     */
    private fun getVibrator(context: Context): Vibrator? {
        // Returns null instead of throwing when the lookup fails, so callers treat a missing
        // service and a lookup error the same way.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 (API 31) 及以上使用新的 VibratorManager API
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                // Null when the manager cast fails; the ?. call then gives null instead of an
                // exception.
                vibratorManager?.defaultVibrator
            } else {
                // Android 11 (API 30) 及以下使用传统 Vibrator API
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取震动器失败: ${e.message}")
            null
        }
    }
    
    /**
     * 检查设备是否支持震动
     */
    fun hasVibrator(context: Context): Boolean {
        return try {
            // Comparing with true turns a null vibrator into false, so a missing service counts as
            // having no vibration hardware.
            getVibrator(context)?.hasVibrator() == true
        } catch (e: Exception) {
            Log.e(TAG, "检查震动支持失败: ${e.message}")
            false
        }
    }
    
    /**
     * 执行震动
     * @param context Context
     * @param type 震动类型
     * @param duration 震动时长（毫秒），仅对 CUSTOM 类型有效
     */
    fun vibrate(context: Context, type: VibrationType, duration: Long = 50) {
        // Devices without vibration hardware stop here with a warning, before any effect is built.
        if (!hasVibrator(context)) {
            Log.w(TAG, "设备不支持震动")
            return
        }
        
        try {
            // The vibrator is looked up a second time because hasVibrator does not return the
            // instance; a null here ends the call without logging.
            val vibrator = getVibrator(context) ?: return
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用新的 VibrationEffect API
                val effect = when (type) {
                    // CLICK, HEAVY_CLICK and LONG_PRESS differ only in length: 30, 50 and 100 ms
                    // at the default amplitude.
                    VibrationType.CLICK -> VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE)
                    VibrationType.HEAVY_CLICK -> VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                    VibrationType.LONG_PRESS -> VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                    VibrationType.SUCCESS -> {
                        // 双击震动模式：短-停-短
                        val pattern = longArrayOf(0, 30, 50, 30)
                        // Pattern entries alternate off and on, starting with off. So 0,30,50,30
                        // means start at once, buzz 30 ms, pause 50 ms, then buzz 30 ms, for 110
                        // ms in total; -1 plays the pattern once with no repeat.
                        VibrationEffect.createWaveform(pattern, -1)
                    }
                    VibrationType.ERROR -> {
                        // 长-停-短震动模式
                        val pattern = longArrayOf(0, 80, 50, 30)
                        // Same layout as SUCCESS but with an 80 ms first buzz, so 160 ms in total.
                        VibrationEffect.createWaveform(pattern, -1)
                    }
                    // duration reaches this point unchecked; a zero or negative value makes
                    // createOneShot throw IllegalArgumentException, which the catch below logs.
                    VibrationType.CUSTOM -> VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
                }
                vibrator.vibrate(effect)
            } else {
                // Android 8.0 以下使用旧的震动 API
                when (type) {
                    // Uses the same millisecond timings as the VibrationEffect branch, so each
                    // type keeps its length on older devices.
                    VibrationType.CLICK -> vibrator.vibrate(30)
                    VibrationType.HEAVY_CLICK -> vibrator.vibrate(50)
                    VibrationType.LONG_PRESS -> vibrator.vibrate(100)
                    VibrationType.SUCCESS -> {
                        val pattern = longArrayOf(0, 30, 50, 30)
                        vibrator.vibrate(pattern, -1)
                    }
                    VibrationType.ERROR -> {
                        val pattern = longArrayOf(0, 80, 50, 30)
                        vibrator.vibrate(pattern, -1)
                    }
                    VibrationType.CUSTOM -> vibrator.vibrate(duration)
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown while building the effect or calling the vibrator, such as a
            // SecurityException when vibration is not permitted; nothing is rethrown.
            Log.e(TAG, "震动执行失败: ${e.message}")
        }
    }
    
    /**
     * 快速点击震动
     */
    fun click(context: Context) {
        vibrate(context, VibrationType.CLICK)
    }
    
    /**
     * 重点操作震动
     */
    fun heavyClick(context: Context) {
        vibrate(context, VibrationType.HEAVY_CLICK)
    }
    
    /**
     * 长按震动
     */
    fun longPress(context: Context) {
        vibrate(context, VibrationType.LONG_PRESS)
    }
    
    /**
     * 成功操作震动
     */
    fun success(context: Context) {
        vibrate(context, VibrationType.SUCCESS)
    }
    
    /**
     * 错误操作震动
     */
    fun error(context: Context) {
        vibrate(context, VibrationType.ERROR)
    }
    
    /**
     * 自定义时长震动
     */
    fun custom(context: Context, duration: Long) {
        // duration is in milliseconds; on API 26 and up, a value of zero or less ends in the
        // exception that vibrate logs.
        vibrate(context, VibrationType.CUSTOM, duration)
    }
    
    /**
     * 停止震动
     */
    fun cancel(context: Context) {
        try {
            // The ?. call makes this do nothing when no vibrator can be found.
            getVibrator(context)?.cancel()
        } catch (e: Exception) {
            Log.e(TAG, "取消震动失败: ${e.message}")
        }
    }
}
