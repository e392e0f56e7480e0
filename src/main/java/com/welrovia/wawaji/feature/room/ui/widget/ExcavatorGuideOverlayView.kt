/*
 * Draws a full-screen dimmed tutorial overlay with three steps, moving forward one step per tap
 * and calling a listener when the last step is tapped. onDraw paints a translucent black layer,
 * then draws the current step's bitmaps stretched to the view width. Steps 1 and 2 draw one image
 * above a bottom inset, and step 3 adds a second image below a top inset. Touch-up events go
 * through performClick, which owns the step and finished state, while reset and setStep rewind it
 * from outside. Each bitmap is decoded lazily, the first time its step is drawn.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.welrovia.wawaji.R

class ExcavatorGuideOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Translucent black: the alpha byte leaves the content behind the overlay partly visible
     * through the scrim.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#B3000000")
        style = Paint.Style.FILL
    }

    /**
     * Decoded on first draw of its step; NONE skips locking, which holds while these are only read
     * from onDraw on the UI thread.
     */
    private val step1Bitmap: Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.excavator_guide_step1_bottom)
    }
    private val step2Bitmap: Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.excavator_guide_step2_bottom)
    }
    private val step3TopBitmap: Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.excavator_guide_step3_top)
    }
    private val step3BottomBitmap: Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.excavator_guide_step3_bottom)
    }

    /**
     * Distance in dp from the view's top edge to the step-3 top image; it is converted to pixels
     * at each draw, so the setter only needs to redraw.
     */
    var topGuideTopOffsetDp: Float = 60f
        set(value) {
            field = value.coerceAtLeast(0f)
            invalidate()
        }

    /**
     * Distance in dp from the view's bottom edge to the bottom edge of the bottom images; negative
     * values are clamped to 0.
     */
    var bottomGuideBottomOffsetDp: Float = 30f
        set(value) {
            field = value.coerceAtLeast(0f)
            invalidate()
        }

    private var onFinishedListener: (() -> Unit)? = null

    /**
     * Holds one of the companion step values, 0 to 2. isFinished latches after the final tap so
     * later taps do not call the listener again until reset or setStep.
     */
    private var currentStep: Int = STEP_1
    private var isFinished: Boolean = false

    init {
        isClickable = true
        isFocusable = true
    }

    fun reset() {
        isFinished = false
        currentStep = STEP_1
        invalidate()
    }

    /**
     * Out-of-range steps are clamped, so setStep(5) shows step 3 and setStep(-1) shows step 1; the
     * finished flag is cleared even when the step is unchanged.
     */
    fun setStep(step: Int) {
        val newStep = step.coerceIn(STEP_1, STEP_3)
        isFinished = false
        if (currentStep != newStep) {
            currentStep = newStep
            invalidate()
        }
    }

    fun setOnFinished(listener: (() -> Unit)?) {
        onFinishedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
        when (currentStep) {
            STEP_1 -> drawBottomAlignedBitmap(canvas, step1Bitmap)
            STEP_2 -> drawBottomAlignedBitmap(canvas, step2Bitmap)
            STEP_3 -> {
                drawTopAlignedBitmap(canvas, step3TopBitmap)
                drawBottomAlignedBitmap(canvas, step3BottomBitmap)
            }
        }
    }

    /**
     * Returning true for every event consumes ACTION_DOWN so the matching UP is delivered; only UP
     * advances, so one tap moves one step.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        if (isFinished) {
            return true
        }
        // Steps 1 and 2 advance and redraw; a tap on step 3 finishes instead of wrapping around.
        if (currentStep < STEP_3) {
            currentStep += 1
            invalidate()
        } else {
            // 最后一步点击，结束教程
            isFinished = true
            onFinishedListener?.invoke()
        }
        return true
    }

    /**
     * Scales the bitmap to the view width while keeping its aspect ratio. Example: a 1080x2000
     * view, a 540x300 bitmap, a 30 dp offset and density 3 give scale 2, height 600, bottom 1910
     * and top 1310.
     */
    private fun drawBottomAlignedBitmap(canvas: Canvas, bitmap: Bitmap) {
        if (bitmap.isRecycled || width <= 0 || height <= 0) return
        val scale = width.toFloat() / bitmap.width
        val scaledHeight = bitmap.height * scale
        val bottomOffsetPx = dpToPx(bottomGuideBottomOffsetDp)
        val bottom = (height - bottomOffsetPx).coerceAtLeast(0f)
        val top = bottom - scaledHeight
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(0f, top, width.toFloat(), bottom),
            null
        )
    }

    private fun drawTopAlignedBitmap(canvas: Canvas, bitmap: Bitmap) {
        if (bitmap.isRecycled || width <= 0 || height <= 0) return
        val scale = width.toFloat() / bitmap.width
        val scaledHeight = bitmap.height * scale
        // The top is clamped to the view height, but the image may still extend past the bottom
        // edge.
        val top = dpToPx(topGuideTopOffsetDp).coerceAtMost(height.toFloat())
        val bottom = top + scaledHeight
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(0f, top, width.toFloat(), bottom),
            null
        )
    }

    private fun decodeBitmap(resId: Int): Bitmap {
        // inScaled false decodes the bitmap at its stored pixel size, since the draw methods scale
        // it to the view width anyway.
        val options = BitmapFactory.Options().apply { inScaled = false }
        return BitmapFactory.decodeResource(resources, resId, options)
    }

    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    companion object {
        /**
         * These are private, so callers of setStep pass the raw values 0, 1 or 2.
         */
        private const val STEP_1 = 0
        private const val STEP_2 = 1
        private const val STEP_3 = 2
    }
}
