/*
 * Builds a slider-style progress display from an inflated layout: a track image, a clip view that
 * covers the unfilled part from the right, a thumb that moves sideways, and a bubble showing the
 * value with a unit. Each setter stores its state and then calls updateProgressPosition, which
 * turns the progress into pixel widths based on the track image's measured width. That method also
 * runs on measure and size changes, and before layout it reposts itself until the track has a
 * width. The min and max setters keep min no greater than max by moving the other bound, then
 * clamp progress again.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garlator.lib_base.utils.ScreenUtil
import com.welrovia.wawaji.R

class FancyProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The range defaults to 0 to 100; progress is always clamped into the current range.
     */
    private var maxProgress: Int = 100
    private var minProgress: Int = 0
    private var progress: Int = 0
    private var unit: String = ""

    private val bgImage: ImageView
    private val progressClip: View
    private val progressImage: ImageView
    private val thumb: ImageView
    private val bubbleText: TextView
    private val startText: TextView
    private val endText: TextView

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this FrameLayout, so
     * the lookups below find them.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_fancy_progress, this, true)

        bgImage = findViewById(R.id.bgImage)
        progressClip = findViewById(R.id.progressClip)
        progressImage = findViewById(R.id.progressImage)
        thumb = findViewById(R.id.thumb)
        bubbleText = findViewById(R.id.bubbleText)
        startText = findViewById(R.id.startText)
        endText = findViewById(R.id.endText)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateProgressPosition()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateProgressPosition()
    }

    fun setMax(max: Int) {
        maxProgress = max
        // If the new max falls below min, min follows it down, leaving a single-value range.
        if (max < minProgress) minProgress = max
        progress = progress.coerceIn(minProgress, maxProgress)
        updateProgressPosition()
    }

    fun setMin(min: Int) {
        minProgress = min
        if (min > maxProgress) maxProgress = min
        progress = progress.coerceIn(minProgress, maxProgress)
        updateProgressPosition()
    }

    /**
     * A reversed pair raises max to min, so setRange(10, 5) gives the range 10 to 10.
     */
    fun setRange(min: Int, max: Int) {
        minProgress = min
        maxProgress = max
        if (max < min) maxProgress = min
        progress = progress.coerceIn(minProgress, maxProgress)
        updateProgressPosition()
    }

    fun setProgress(p: Int) {
        progress = p.coerceIn(minProgress, maxProgress)
        updateProgressPosition()
    }

    fun getProgress(): Int = progress

    private fun updateProgressPosition() {
        val trackWidth = bgImage.width
        // Before layout the track has no width, so the update is retried after the next frame;
        // each call made while the width is 0 queues its own retry.
        if (trackWidth == 0) {
            post { updateProgressPosition() }
            return
        }

        // Example: min 0, max 200, progress 50 and a 400 px track give ratio 0.25 and a 100 px
        // fill. An empty range shows no fill.
        val range = (maxProgress - minProgress).coerceAtLeast(0)
        val relativeProgress = (progress - minProgress).coerceAtLeast(0)
        val ratio = if (range > 0) relativeProgress.toFloat() / range else 0f
        val progressWidth = (ratio * trackWidth).toInt()

        Log.d("updateProgressPosition", "progress:${progress}- maxProgress：$maxProgress - minProgress${minProgress} - ratio:$ratio")

        // 设置剪切遮罩宽度（从右往左遮）
        val clipParams = progressClip.layoutParams
        // The clip covers the rest of the track minus 2 dp as converted by ScreenUtil; if that is
        // 6 px, then 400 - 6 - 100 leaves a 294 px clip.
        clipParams.width = (trackWidth - ScreenUtil.dp2px(this.bgImage.context,2f) - progressWidth).coerceAtLeast(0)
        progressClip.layoutParams = clipParams
        progressClip.requestLayout()

        // 设置 thumb 位置
        val thumbX = (progressWidth - thumb.width / 2).coerceIn(0, (trackWidth - thumb.width).coerceAtLeast(0))
        thumb.translationX = thumbX.toFloat()

        // 设置气泡文字
        bubbleText.text = "${progress}$unit"

        invalidate()
    }

    /**
     * The unit is only used in the bubble text, so changing it re-runs the update.
     */
    fun setUnit(unit: String) {
        this.unit = unit
        updateProgressPosition()
    }

    fun setStartText(text: String) {
        // The end labels are plain text and do not follow the range or the progress.
        startText.text = text
    }

    fun setEndText(text: String) {
        endText.text = text
    }
}
