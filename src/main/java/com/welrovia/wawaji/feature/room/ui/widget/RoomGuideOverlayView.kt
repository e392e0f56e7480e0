/*
 * A full-view dimmed overlay that steps through four guide images, one per tap. Each ACTION_UP
 * goes through performClick, which advances the step and redraws. A tap on the last step marks the
 * guide finished and calls the listener once, and reset() starts it again. Steps one and two are
 * anchored near the bottom and steps three and four near the top. Each image is stretched to the
 * full width with its aspect ratio kept and is decoded the first time its step is drawn.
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
import kotlin.LazyThreadSafetyMode

class RoomGuideOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#B3000000")
        style = Paint.Style.FILL
    }

    private var currentStep = STEP_1
    private var isFinished = false
    private var onFinishedListener: (() -> Unit)? = null

    /**
     * Unsynchronized lazy; these bitmaps are read only from onDraw.
     */
    private val step1Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.room_guide_step1)
    }
    private val step2Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.room_guide_step2)
    }
    private val step3Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.room_guide_step3)
    }
    private val step4Bitmap by lazy(LazyThreadSafetyMode.NONE) {
        decodeBitmap(R.drawable.room_guide_step4)
    }
    /**
     * Converted to pixels once at construction using the display density.
     */
    private val topGuideTopOffsetPx = dpToPx(60f)
    private val bottomGuideBottomOffsetPx = dpToPx(30f)

    init {
        // Clickable so the overlay receives taps and performClick can advance it.
        isClickable = true
        isFocusable = true
    }

    fun reset() {
        isFinished = false
        currentStep = STEP_1
        invalidate()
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
            STEP_3 -> drawTopAlignedBitmap(canvas, step3Bitmap)
            STEP_4 -> drawTopAlignedBitmap(canvas, step4Bitmap)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is consumed, so no touch reaches views underneath; only the finger lifting
        // counts as a tap.
        if (event.actionMasked != MotionEvent.ACTION_UP) return true
        performClick()
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        // Once finished, taps are ignored until reset() is called.
        if (isFinished) {
            return true
        }

        // Steps run from 0 to 3; a tap on step 3 finishes instead of advancing.
        if (currentStep < STEP_4) {
            currentStep += 1
            invalidate()
        } else {
            isFinished = true
            onFinishedListener?.invoke()
        }
        return true
    }

    private fun drawBottomAlignedBitmap(canvas: Canvas, bitmap: Bitmap) {
        if (bitmap.isRecycled || width <= 0 || height <= 0) return

        // Height that keeps the aspect ratio at full width: a 750x500 bitmap on a 1080 px wide
        // view draws 720 px tall.
        val drawHeight = width * bitmap.height.toFloat() / bitmap.width.toFloat()
        // The bottom edge sits 30 dp above the view bottom, floored at 0; top can go negative,
        // which clips the image at the top.
        val bottom = (height - bottomGuideBottomOffsetPx).coerceAtLeast(0f)
        val top = bottom - drawHeight
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(0f, top, width.toFloat(), bottom),
            null
        )
    }

    private fun drawTopAlignedBitmap(canvas: Canvas, bitmap: Bitmap) {
        if (bitmap.isRecycled || width <= 0 || height <= 0) return

        val drawHeight = width * bitmap.height.toFloat() / bitmap.width.toFloat()
        // Capped at the view height so a very short view starts the image at its bottom edge.
        val top = topGuideTopOffsetPx.coerceAtMost(height.toFloat())
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(0f, top, width.toFloat(), top + drawHeight),
            null
        )
    }

    private fun decodeBitmap(resId: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            // Keeps the resource's pixel size; drawBitmap stretches it to the destination
            // rectangle anyway.
            inScaled = false
        }
        return BitmapFactory.decodeResource(resources, resId, options)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    private companion object {
        const val STEP_1 = 0
        const val STEP_2 = 1
        const val STEP_3 = 2
        const val STEP_4 = 3
    }
}
