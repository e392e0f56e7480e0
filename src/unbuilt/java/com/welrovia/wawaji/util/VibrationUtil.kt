/*
 * Plays short haptic patterns on the device vibrator, choosing a duration or waveform from a
 * VibrationType. On API 31 and later the vibrator comes from VibratorManager, and on older
 * releases from the deprecated vibrator service. On API 26 and later the pattern is built as a
 * VibrationEffect; below that it goes through the deprecated vibrate overloads with the same
 * timings. Public calls catch and log exceptions, so callers get no failure signal, and the
 * shortcut methods only forward a fixed type to vibrate.
 */
package com.welrovia.wawaji.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

/**
 * 震动工具类
 * 提供不同类型的震动效果
 */
object VibrationUtil {
    private const val TAG = "VibrationUtil"

    /**
     * 震动类型枚举
     */
    enum class VibrationType {
        /**
         * 轻触震动 - 适用于普通点击
         */
        CLICK,

        /**
         * 重击震动 - 适用于长按、重要操作
         */
        HEAVY_CLICK,

        /**
         * 长按震动 - 适用于长按操作
         */
        LONG_PRESS,
        /**
         * 成功震动 - 适用于操作成功反馈
         */
        SUCCESS,

        /**
         * 错误震动 - 适用于操作失败反馈
         */
        ERROR,

        /**
         * 自定义震动 - 自定义时长震动
         */
        CUSTOM
    }

    /**
     * 获取震动器
     * 兼容不同Android版本
     */
    private fun getVibrator(context: Context): Vibrator? {
        // Returns null when the service is missing, has the wrong type, or the lookup throws, and
        // callers treat null as no vibrator.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取震动器失败: ${e.message}")
            null
        }
    }

    /**
     * 检查设备是否具备震动功能
     */
    fun hasVibrator(context: Context): Boolean {
        return try {
            // A null vibrator counts as no vibration support.
            getVibrator(context)?.hasVibrator() ?: false
        } catch (e: Exception) {
            Log.e(TAG, "检查震动支持失败: ${e.message}")
            false
        }
    }

    /**
     * 震动 - 主要方法
     *
     * @param context 上下文对象
     * @param type 震动类型
     * @param duration 自定义震动时长（仅在type为CUSTOM时使用）
     */
    fun vibrate(context: Context, type: VibrationType, duration: Long = 50) {
        // Both this check and the next line look up the vibrator, so each call fetches it twice.
        if (!hasVibrator(context)) {
            Log.w(TAG, "设备不支持震动")
            return
        }

        try {
            // Returns quietly if the second lookup yields null.
            val vibrator = getVibrator(context) ?: return

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = when (type) {
                    VibrationType.CLICK -> {
                        // 轻触震动 - 短促且轻柔
                        VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE)
                    }

                    VibrationType.HEAVY_CLICK -> {
                        // 重击震动
                        VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                    }

                    VibrationType.LONG_PRESS -> {
                        // 长按震动
                        VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                    }

                    VibrationType.SUCCESS -> {
                        // 成功震动 - 双脉冲模式
                        VibrationEffect.createWaveform(longArrayOf(0, 30, 50, 30), -1)
                    }

                    VibrationType.ERROR -> {
                        // 错误震动 - 长脉冲加短脉冲
                        VibrationEffect.createWaveform(longArrayOf(0, 80, 50, 30), -1)
                    }

                    VibrationType.CUSTOM -> {
                        // 自定义震动
                        VibrationEffect.createOneShot(
                            duration,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    }
                }
                vibrator.vibrate(effect)
            } else {
                // Android 8.0以下版本使用旧API
                val vibrateDuration = when (type) {
                    VibrationType.CLICK -> 30L
                    VibrationType.HEAVY_CLICK -> 50L
                    VibrationType.LONG_PRESS -> 100L
                    // Waveform types vibrate directly and return early, because the one-shot call
                    // at the end takes only a single duration.
                    VibrationType.SUCCESS -> {
                        // 对于旧版本，使用patterns模式
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(longArrayOf(0, 30, 50, 30), -1)
                        return
                    }

                    VibrationType.ERROR -> {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(longArrayOf(0, 80, 50, 30), -1)
                        return
                    }

                    // Only CUSTOM uses duration; every other type ignores it.
                    VibrationType.CUSTOM -> duration
                }

                @Suppress("DEPRECATION")
                vibrator.vibrate(vibrateDuration)
            }
        } catch (e: Exception) {
            Log.e(TAG, "震动执行失败: ${e.message}")
        }
    }

    /**
     * 快速震动方法 - 轻触震动
     */
    fun click(context: Context) {
        vibrate(context, VibrationType.CLICK)
    }

    /**
     * 快速震动方法 - 重击震动
     */
    fun heavyClick(context: Context) {
        vibrate(context, VibrationType.HEAVY_CLICK)
    }

    /**
     * 快速震动方法 - 长按震动
     */
    fun longPress(context: Context) {
        vibrate(context, VibrationType.LONG_PRESS)
    }

    /**
     * 快速震动方法 - 成功震动
     */
    fun success(context: Context) {
        vibrate(context, VibrationType.SUCCESS)
    }

    /**
     * 快速震动方法 - 错误震动
     */
    fun error(context: Context) {
        vibrate(context, VibrationType.ERROR)
    }

    /**
     * 快速震动方法 - 自定义震动
     *
     * @param context 上下文
     * @param duration 震动时长（毫秒）
     */
    fun custom(context: Context, duration: Long) {
        vibrate(context, VibrationType.CUSTOM, duration)
    }

    /**
     * 取消震动
     */
    fun cancel(context: Context) {
        try {
            // Stops any effect that is playing; does nothing when no vibrator is available.
            getVibrator(context)?.cancel()
        } catch (e: Exception) {
            Log.e(TAG, "取消震动失败: ${e.message}")
        }
    }
}
