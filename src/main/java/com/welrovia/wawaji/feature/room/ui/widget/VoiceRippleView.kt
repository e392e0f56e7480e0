/*
 * Draws three concentric rings that grow from 35% of the view width out to the half-width edge
 * while fading, thinning and shifting from the inner tint to the outer tint. One looping linear
 * animator drives a base phase. Each ring's phase is that base offset by a third, written into a
 * shared progress array that onDraw reads. startRipple shows the view and starts the loop;
 * stopRipple or detaching from the window cancels it and hides the view.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 玩家语音激活提示器
 * - 使用 ValueAnimator 实现循环扩散波纹
 * - 颜色由内环色渐变到外环色
 * - 随时间外扩并逐渐淡出
 */
class VoiceRippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val rippleCount = 3
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    private val colorInner = 0xFF94FEE0.toInt() // 内环颜色
    private val colorOuter = 0xFFDAFFF5.toInt() // 外环颜色

    /**
     * Starting offsets are 0, 1/3 and 2/3, so the rings are evenly spread even before the first
     * animation frame.
     */
    private val rippleProgress = FloatArray(rippleCount) { it / rippleCount.toFloat() }

    fun startRipple() {
        // Prevents a second animator from being stacked on one that is already running.
        if (animator?.isRunning == true) return
        visibility = VISIBLE

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val base = anim.animatedValue as Float
                for (i in 0 until rippleCount) {
                    // Wrapping with %1 sends a ring back to the inner radius. For example, base
                    // 0.8 with i=2 gives 1.467, which becomes 0.467.
                    rippleProgress[i] = ((base + i / rippleCount.toFloat()) % 1f)
                }
                invalidate()
            }
            start()
        }
    }

    fun stopRipple() {
        animator?.cancel()
        animator = null
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val baseRadius = width * 0.35f  // 内环档
        val maxRadius = width / 2f      // 最大扩散档

        for (i in 0 until rippleCount) {
            val progress = rippleProgress[i]
            // Alpha runs from 200 at progress 0 down to 0 at progress 1; progress 0.5 gives 100.
            // It is set after the color because setting the color also overwrites the paint's
            // alpha.
            val alpha = ((1f - progress) * 200).toInt().coerceIn(0, 255)
            val color = lerpColor(colorInner, colorOuter, progress)

            paint.color = color
            paint.alpha = alpha
            paint.strokeWidth = (3f - progress * 1.5f).coerceAtLeast(1f)

            // With a width of 200, the radius runs from 70 to 100; progress 0.5 draws the ring at
            // 85.
            canvas.drawCircle(cx, cy, baseRadius + (maxRadius - baseRadius) * progress, paint)
        }
    }

    /**
     * Interpolates each ARGB channel linearly; fraction 0 returns start and fraction 1 returns
     * end.
     */
    private fun lerpColor(start: Int, end: Int, fraction: Float): Int {
        val startA = start shr 24 and 0xff
        val startR = start shr 16 and 0xff
        val startG = start shr 8 and 0xff
        val startB = start and 0xff
        val a = (startA + ((end shr 24 and 0xff) - startA) * fraction).toInt()
        val r = (startR + ((end shr 16 and 0xff) - startR) * fraction).toInt()
        val g = (startG + ((end shr 8 and 0xff) - startG) * fraction).toInt()
        val b = (startB + ((end and 0xff) - startB) * fraction).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the looping animator so it stops invalidating a view that is no longer attached.
        stopRipple()
    }
}
