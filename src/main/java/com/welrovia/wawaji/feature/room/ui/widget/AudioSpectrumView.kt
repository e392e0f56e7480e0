/*
 * Draws a row of rounded vertical bars whose heights pulse like an audio spectrum, filled with a
 * bottom-to-top gradient. An infinite ValueAnimator sweeps a phase from 0 to 2π every 1200 ms;
 * each tick recomputes the per-bar heights from two summed sine waves and invalidates, and onDraw
 * paints from those stored ratios. startSpectrum and stopSpectrum also toggle the view's
 * visibility, and detaching cancels the animation.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import kotlin.math.sin

/**
 * 正弦波律动竖条频谱动画
 */
class AudioSpectrumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // ── 动画参数 ──────────────────────────────────────────────────

    var barCount: Int = 5
        set(v) { field = v.coerceIn(3, 10); resetBars(); invalidate() }

    /**
     * Fractions of the view height; they have no setter and are read on the next animation tick,
     * not redrawn at once.
     */
    var minHeightRatio: Float = 0.15f
    var maxHeightRatio: Float = 0.85f

    // 正弦波当前时间/相位
    private var animTime = 0f

    // ── 颜色与尺寸 ────────────────────────────────────────────────

    var barWidthPx: Float = dpToPx(2f)
        set(v) { field = v; invalidate() }

    var barGapPx: Float = dpToPx(1.5f)
        set(v) { field = v; invalidate() }

    var barCornerRadius: Float = dpToPx(1f)
        set(v) { field = v; invalidate() }

    /** 渐变起始色（下方，浅薄荷） */
    var colorStart: Int = Color.parseColor("#DAFFF5")
        set(v) { field = v; gradientDirty = true; invalidate() }

    /** 渐变结束色（上方，白色） */
    var colorEnd: Int = Color.WHITE
        set(v) { field = v; gradientDirty = true; invalidate() }

    // ── 内部状态 ──────────────────────────────────────────────────

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()

    /**
     * Sized from the initial barCount; the barCount setter must replace both arrays, because
     * onDraw and updateBarHeights index them up to barCount.
     */
    private var barHeights = FloatArray(barCount)
    // 每根竖条的相位偏移（错开节奏，更自然）
    private var phaseOffsets = FloatArray(barCount)
    /**
     * Set by color changes and size changes so the shader is rebuilt lazily in onDraw instead of
     * in every setter.
     */
    private var gradientDirty = true
    private var cachedWidth = 0
    private var cachedHeight = 0

    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, (2 * Math.PI).toFloat()).apply {
        duration = 1200L
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        interpolator = LinearInterpolator()
        // Each frame stores the phase, recomputes heights, then schedules a redraw; drawing never
        // computes heights itself.
        addUpdateListener { va ->
            animTime = va.animatedValue as Float
            updateBarHeights()
            invalidate()
        }
    }

    init {
        resetBars()
    }

    // ── 公开 API ──────────────────────────────────────────────────

    fun startSpectrum() {
        // Repeat calls while running return here, so the phase cycle is not restarted.
        if (animator.isRunning) {
            return
        }

        // 1. 强制设置为可见
        visibility = VISIBLE

        // 2. 启动动画
        animator.start()

    }

    /**
     * Cancelling leaves animTime where it stopped; heights drop to the floor and the view becomes
     * GONE.
     */
    fun stopSpectrum() {
        animator.cancel()
        // 静止时所有竖条降到最低
        barHeights.fill(minHeightRatio)
        // 隐藏视图
        visibility = GONE
    }
    fun isRunning(): Boolean = animator.isRunning

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator so it does not keep ticking after the view leaves the
        // window.
        animator.cancel()
    }
    // ── 初始化 ────────────────────────────────────────────────────

    private fun resetBars() {
        barHeights = FloatArray(barCount) { minHeightRatio }
        // Spreads the bars evenly over one full cycle, e.g. 5 bars get offsets of about 0, 1.26,
        // 2.51, 3.77 and 5.03 rad.
        phaseOffsets = FloatArray(barCount) { i -> (2 * Math.PI / barCount * i).toFloat() }
    }

    // ── 测量 ──────────────────────────────────────────────────────

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gradientDirty = true
    }

    // ── 绘制 ──────────────────────────────────────────────────────

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width
        val h = height
        // Nothing is drawn before layout gives a size, which also avoids building a zero-height
        // gradient.
        if (w == 0 || h == 0) return

        rebuildGradientIfNeeded()

        // Centres the row: with 5 bars of 4 px and gaps of 3 px the row is 32 px wide, so in a 100
        // px view it starts at x = 34.
        val totalWidth = barWidthPx * barCount + barGapPx * (barCount - 1)
        var startX = (w - totalWidth) / 2f

        for (i in 0 until barCount) {
            val barH = h * barHeights[i]
            // Bars grow upward from the bottom edge; a ratio of 0.85 in a 40 px view gives a top
            // of 6 px.
            val top = h - barH
            barRect.set(startX, top, startX + barWidthPx, h.toFloat())
            canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, paint)
            startX += barWidthPx + barGapPx
        }

    }

    // ── 正弦波更新 ────────────────────────────────────────────────

    private fun updateBarHeights() {
        val range = maxHeightRatio - minHeightRatio
        for (i in 0 until barCount) {
            // 每根竖条：两个叠加的正弦分量产生节奏感
            val phase = animTime + phaseOffsets[i]
            val primary = sin(phase).toFloat()                      // 主波
            val secondary = (sin(animTime * 1.7 + phaseOffsets[i] * 0.8) * 0.35f).toFloat() // 副波
            // primary lies in [-1, 1] and secondary in [-0.35, 0.35], so adding 1.35 gives [0,
            // 2.7] and dividing by 2.7 maps it to [0, 1]; coerceIn guards float rounding.
            val combined = (primary + secondary + 1.35f) / 2.7f    // 归一化到 [0,1]
            // With the default ratios, combined 0 gives 0.15 and combined 1 gives 0.85 of the
            // height.
            barHeights[i] = minHeightRatio + combined.coerceIn(0f, 1f) * range
        }
    }


    // ── 工具 ──────────────────────────────────────────────────────

    private fun rebuildGradientIfNeeded() {
        // Reuses the current shader unless colors changed or the size differs from the cached one.
        if (!gradientDirty && cachedWidth == width && cachedHeight == height) return
        cachedWidth = width
        cachedHeight = height
        gradientDirty = false
        // The gradient runs from colorStart at the bottom edge to colorEnd at the top; CLAMP keeps
        // the end colors beyond that span.
        paint.shader = LinearGradient(
            0f, height.toFloat(),
            0f, 0f,
            colorStart, colorEnd,
            Shader.TileMode.CLAMP
        )
    }

    private fun dpToPx(dp: Float): Float =
        dp * context.resources.displayMetrics.density
}
