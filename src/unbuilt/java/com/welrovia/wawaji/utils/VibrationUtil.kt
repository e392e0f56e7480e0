/*
 * Plays short haptic patterns for UI feedback and picks the VibratorManager, VibrationEffect or
 * legacy Vibrator API by SDK level. getVibrator resolves the device vibrator afresh on every call
 * and returns null on failure; hasVibrator, vibrate and cancel all go through it. vibrate maps
 * each VibrationType to a fixed duration or waveform, and the short helpers only pass a type
 * through, with custom also passing its duration. Each public method catches and logs exceptions
 * rather than throwing, so a missing or failing vibrator gives no feedback instead of a crash.
 */
package com.welrovia.wawaji.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

/**
 * 震动工具类
 * 
 * 功能：
 * - 提供不同类型的震动反馈
 * - 兼容Android 12及以下版本
 * - 检查设备震动支持
 */
object VibrationUtil {
    
    /**
     * 震动类型
     */
    enum class VibrationType {
        /** 轻触反馈 */
        CLICK,
        /** 重击反馈 */
        HEAVY_CLICK,
        /** 长按反馈 */
        LONG_PRESS,
        /** 成功反馈 */
        SUCCESS,
        /** 错误反馈 */
        ERROR,
        /** 自定义 */
        CUSTOM
    }
    
    /**
     * 获取震动器实例
     */
    private fun getVibrator(context: Context): Vibrator? {
        return try {
            // VibratorManager exists from API 31. The as? casts return null instead of throwing if
            // the service is not of the expected type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.defaultVibrator
            } else {
                // Android 12以下
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            Log.e("VibrationUtil", "获取震动器失败: ${e.message}")
            null
        }
    }
    
    /**
     * 检查设备是否支持震动
     */
    fun hasVibrator(context: Context): Boolean {
        return try {
            // A null vibrator counts as "no vibration support".
            getVibrator(context)?.hasVibrator() ?: false
        } catch (e: Exception) {
            Log.e("VibrationUtil", "检查震动支持失败: ${e.message}")
            false
        }
    }
    
    /**
     * 执行震动
     * 
     * @param context Context
     * @param type 震动类型
     * @param duration 震动时长（仅用于CUSTOM类型，毫秒）
     */
    fun vibrate(context: Context, type: VibrationType, duration: Long = 50) {
        // An unsupported device logs a warning and returns before any vibrator call is made.
        if (!hasVibrator(context)) {
            Log.w("VibrationUtil", "设备不支持震动")
            return
        }
        
        try {
            // The vibrator is looked up again here. A null result exits silently without a log.
            val vibrator = getVibrator(context) ?: return
            
            // VibrationEffect needs API 26; older devices take the deprecated millisecond and
            // pattern overloads further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用VibrationEffect
                val effect = when (type) {
                    // The one-shot types differ only in length: CLICK 30 ms, HEAVY_CLICK 50 ms,
                    // LONG_PRESS 100 ms, all at default amplitude.
                    VibrationType.CLICK -> {
                        // 轻触：短促震动
                        VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE)
                    }
                    VibrationType.HEAVY_CLICK -> {
                        // 重击：稍长震动
                        VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                    }
                    VibrationType.LONG_PRESS -> {
                        // 长按：持续震动
                        VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                    }
                    // The pattern lasts 110 ms in total (0 + 30 + 50 + 30) and plays once.
                    VibrationType.SUCCESS -> {
                        // 成功：双次轻震
                        VibrationEffect.createWaveform(
                            longArrayOf(0, 30, 50, 30), // 等待0ms，震动30ms，等待50ms，震动30ms
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    }
                    // Same shape as SUCCESS but with an 80 ms first pulse, so it lasts 160 ms.
                    VibrationType.ERROR -> {
                        // 错误：长震动
                        VibrationEffect.createWaveform(
                            longArrayOf(0, 80, 50, 30), // 等待0ms，震动80ms，等待50ms，震动30ms
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    }
                    // The duration defaults to 50 ms, so vibrate(ctx, CUSTOM) feels like
                    // HEAVY_CLICK. createOneShot rejects a duration of zero or less; the exception
                    // is caught and logged below.
                    VibrationType.CUSTOM -> {
                        // 自定义时长
                        VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
                    }
                }
                vibrator.vibrate(effect)
            } else {
                // Android 8.0以下使用旧API
                @Suppress("DEPRECATION")
                when (type) {
                    // The legacy branch keeps the same durations as the VibrationEffect branch, so
                    // feedback feels alike on both API ranges.
                    VibrationType.CLICK -> vibrator.vibrate(30)
                    VibrationType.HEAVY_CLICK -> vibrator.vibrate(50)
                    VibrationType.LONG_PRESS -> vibrator.vibrate(100)
                    VibrationType.SUCCESS -> {
                        // 双次轻震
                        vibrator.vibrate(longArrayOf(0, 30, 50, 30), -1)
                    }
                    VibrationType.ERROR -> {
                        // 长震动
                        vibrator.vibrate(longArrayOf(0, 80, 50, 30), -1)
                    }
                    VibrationType.CUSTOM -> vibrator.vibrate(duration)
                }
            }
        } catch (e: Exception) {
            // Catches failures such as a SecurityException when the VIBRATE permission is missing,
            // so callers never see them.
            Log.e("VibrationUtil", "震动执行失败: ${e.message}")
        }
    }
    
    /**
     * 轻触反馈（用于普通按钮）
     */
    fun click(context: Context) {
        // Each helper fixes only the type and relies on vibrate for the support check and error
        // handling.
        vibrate(context, VibrationType.CLICK)
    }
    
    /**
     * 重击反馈（用于重要按钮）
     */
    fun heavyClick(context: Context) {
        vibrate(context, VibrationType.HEAVY_CLICK)
    }
    
    /**
     * 长按反馈
     */
    fun longPress(context: Context) {
        vibrate(context, VibrationType.LONG_PRESS)
    }
    
    /**
     * 成功反馈（用于操作成功）
     */
    fun success(context: Context) {
        vibrate(context, VibrationType.SUCCESS)
    }
    
    /**
     * 错误反馈（用于操作失败）
     */
    fun error(context: Context) {
        vibrate(context, VibrationType.ERROR)
    }
    
    /**
     * 自定义时长震动
     */
    fun custom(context: Context, duration: Long) {
        // A non-positive duration fails inside vibrate and is only logged.
        vibrate(context, VibrationType.CUSTOM, duration)
    }
    
    /**
     * 取消震动
     */
    fun cancel(context: Context) {
        try {
            // Stops any vibration in progress; without a vibrator it does nothing.
            getVibrator(context)?.cancel()
        } catch (e: Exception) {
            Log.e("VibrationUtil", "取消震动失败: ${e.message}")
        }
    }
}
