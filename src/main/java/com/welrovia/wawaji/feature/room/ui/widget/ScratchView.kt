/*
 * A FrameLayout that draws its children first and then lays an offscreen ARGB bitmap over them,
 * holding a grey rounded rectangle, a tiled tilted watermark and an optional centred number.
 * Finger drags erase that bitmap with DST_OUT strokes and circles, reporting each point as width
 * and height ratios that setScratchMove can replay on another view. On finger-up the share of
 * fully transparent pixels is measured; at or above the threshold, completeScratch clears a
 * growing circle over 300 ms and then fires the complete listener. Size changes, new numbers and
 * reset rebuild the overlay, while isCompleted and isScratchEnabled gate touch and the external
 * calls.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 刮刮乐视图
 */
class ScratchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the view has a positive size; createOverlay replaces it whole, so any earlier
     * scratches are lost.
     */
    private var overlayBitmap: Bitmap? = null
    private var overlayCanvas: Canvas? = null

    /**
     * DST_OUT removes destination alpha wherever this paint draws, so strokes punch transparent
     * holes in the overlay instead of adding colour.
     */
    private val scratchPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 50f
    }

    private val overlayPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#BDBDBD")
    }

    // 用于绘制文字
    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#808080")  // 浅灰色
        textSize = 32f
        textAlign = Paint.Align.CENTER
    }

    // 用于绘制中心数字
    private val numberPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#E54560")  // 红色
        textSize = 200f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    // 刮刮乐数字
    private var scratchNumber: String = ""
    
    // 圆角半径
    private val cornerRadius = resources.displayMetrics.density * 20f // 20dp转像素
    
    // 边框画笔
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density * 2f // 2dp边框
        color = Color.parseColor("#FFA8B8") // 粉色边框
    }

    /**
     * Keeps every segment since the last reset, so each qualifying move redraws the whole path
     * onto the overlay.
     */
    private val scratchPath = Path()

    private var isScratchEnabled = true  // 是否允许刮奖
    private var isCompleted = false
    /**
     * Fraction of fully transparent overlay pixels needed on finger-up; 0.3 means 30%.
     */
    private var scratchThreshold = 0.3f
    private var onScratchStartListener: (() -> Unit)? = null
    private var onScratchCompleteListener: (() -> Unit)? = null
    private var onScratchMoveListener: ((Float, Float) -> Unit)? = null

    private var lastX = 0f
    private var lastY = 0f

    private var completionAnimator: ValueAnimator? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        createOverlay()
        // A completed card stays revealed after a resize, because the freshly built overlay is
        // cleared again.
        if (isCompleted) overlayBitmap?.eraseColor(Color.TRANSPARENT)
    }

    private fun createOverlay() {
        // With no size yet, the previous bitmap and canvas are left as they were.
        if (width <= 0 || height <= 0) return
        
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        overlayCanvas = Canvas(overlayBitmap!!)
        
        // 先绘制刮擦区域的背景
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        overlayCanvas?.drawRoundRect(rect, cornerRadius, cornerRadius, overlayPaint)
        
        // 绘制刮擦文字
        drawScratchText()
        
        // 绘制中心数字
        drawCenterNumber()
    }
    
    /**
     * Rows sit 180 px apart starting at y -200, and x steps by 220 from -200 to width+200. Along
     * each row y slides by cellWidth·tan(-15°), so for width 600 (cellWidth 1000) the row ends
     * about 268 px higher. Height 400 gives cellHeight 800 and ceil(800/180) = 5 rows, at baseY
     * -200, -20, 160, 340 and 520.
     */
    private fun drawScratchText() {
        val canvas = overlayCanvas ?: return
        
        // 绘制多个"游夹"文字，覆盖整个区域
        val text = "游夹"
        // These overwrite the field's initial size; alpha 60 of 255 keeps the watermark faint.
        textPaint.textSize = 60f
        textPaint.alpha = 60
        
        val textWidth = textPaint.measureText(text)
        val textHeight = textPaint.textSize
        
        // 在四周各扩展 padding 的区域内布置文字
        val padding = 200f
        val cellWidth = width + padding * 2
        val cellHeight = height + padding * 2
        
        // 固定使用-15度旋转
        val rotationAngle = -15f
        
        // 每行文字沿倾斜线段排列，线段终点相对起点的纵向偏移
        val verticalOffset = (cellWidth * Math.tan(Math.toRadians(rotationAngle.toDouble()))).toFloat()
        
        val rows = Math.ceil((cellHeight / 180f).toDouble()).toInt()
        
        for (row in 0 until rows) {
            val baseY = row * 180f - 200f
            val nextRowY = verticalOffset + baseY
            
            // 同一行的文字位置沿着对应的线段递增，横向间距220
            val startX = -200f
            val endX = width + padding
            var currentX = startX
            while (currentX < endX) {
                val colProgress = (currentX - startX) / (endX - startX)
                
                // 计算当前位置对应的y坐标（沿着倾斜的线）
                val startY = baseY
                val endY = nextRowY
                val currentY = colProgress * (endY - startY) + startY
                
                // 确保文字在画布范围内
                if (currentY > -textHeight && currentY < height + textHeight &&
                    currentX > -textWidth && currentX < width + textWidth) {
                    
                    canvas.save()
                    canvas.translate(currentX, currentY)
                    canvas.rotate(rotationAngle)
                    
                    // 绘制文字
                    canvas.drawText(text, 0f, textHeight / 4, textPaint)
                    
                    canvas.restore()
                }
                currentX += 220f
            }
        }
    }
    
    private fun drawCenterNumber() {
        val canvas = overlayCanvas ?: return
        // Without a number only the background and watermark are drawn.
        if (scratchNumber.isEmpty()) return
        
        // 设置数字画笔的实际大小
        numberPaint.textSize = 200f
        
        // 居中绘制数字
        val centerX = width / 2f
        val centerY = height / 2f
        val textBounds = Rect()
        numberPaint.getTextBounds(scratchNumber, 0, scratchNumber.length, textBounds)
        val textHeight = textBounds.height().toFloat()
        
        // The baseline is the centre plus half the glyph bounds height; for height 400 and bounds
        // 140 it lands at 270.
        canvas.drawText(scratchNumber, centerX, centerY + textHeight / 2, numberPaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        
        // 绘制刮擦层（带透明区域）
        overlayBitmap?.let {
            // Drawn after the children, so they show only through the transparent holes.
            canvas.drawBitmap(it, 0f, 0f, null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When scratching is off, the view is disabled or the card is done, handling falls back to
        // FrameLayout and no listener fires.
        if (!isScratchEnabled || !isEnabled || isCompleted) {
            return super.onTouchEvent(event)
        }

        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                scratchPath.moveTo(x, y)
                lastX = x
                lastY = y
                onScratchStartListener?.invoke()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(x - lastX)
                val dy = abs(y - lastY)

                // Moves under 4 px on both axes are ignored without updating lastX/lastY, so small
                // movements add up until one passes the limit.
                if (dx >= 4 || dy >= 4) {
                    // The previous point is the control and the midpoint the end, which smooths
                    // the stroke.
                    scratchPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
                    overlayCanvas?.drawPath(scratchPath, scratchPaint)
                    scratch(x, y)
                    lastX = x
                    lastY = y
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                // The closing segment is only added to the path; what this event erases is the
                // circle stamped by scratch.
                scratchPath.lineTo(x, y)
                scratch(x, y)
                // Coverage is measured only when the finger lifts, never during moves.
                checkScratchComplete()
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Stamps a circle of the stroke width at the point and reports ratios, e.g. x 150 in width 600
     * gives 0.25. Points outside the view give ratios below 0 or above 1.
     */
    private fun scratch(x: Float, y: Float) {
        val canvas = overlayCanvas ?: return
        canvas.drawCircle(x, y, scratchPaint.strokeWidth / 2, scratchPaint)
        invalidate()

        if (width > 0 && height > 0) {
            val progress = x / width
            val verticalProgress = y / height
            onScratchMoveListener?.invoke(progress, verticalProgress)
        }
    }

    /**
     * Only pixels with alpha exactly 0 count, so anti-aliased stroke edges don't, while the
     * transparent corners outside the rounded rectangle do. The whole bitmap is copied into an
     * IntArray, e.g. 240000 ints for 600×400.
     */
    private fun checkScratchComplete() {
        if (isCompleted) return

        overlayBitmap?.let { bitmap ->
            val totalPixels = bitmap.width * bitmap.height
            val pixels = IntArray(totalPixels)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

            var clearedPixels = 0
            for (pixel in pixels) {
                if (Color.alpha(pixel) == 0) {
                    clearedPixels++
                }
            }

            // For example, 72000 cleared of 240000 gives 0.3 and meets the default threshold.
            val progress = clearedPixels.toFloat() / totalPixels

            if (progress >= scratchThreshold) {
                completeScratch()
            }
        }
    }

    /**
     * 主动刮除覆盖层
     */
    fun autoScratch() {
        // Clears the overlay at once and still runs completion, so the complete listener fires
        // after the animation.
        if (isCompleted) return
        overlayBitmap?.eraseColor(Color.TRANSPARENT)
        invalidate()
        completeScratch()
    }

    private fun completeScratch() {
        // Both flags are set before the animation starts, so touch is ignored from this point on.
        if (isCompleted) return

        isCompleted = true
        isScratchEnabled = false

        completionAnimator?.cancel()
        completionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                overlayBitmap?.let {
                    val canvas = Canvas(it)
                    val cx = width / 2f
                    val cy = height / 2f
                    // The radius grows to the full diagonal, e.g. about 721 for 600×400, well
                    // beyond the roughly 361 needed from the centre. The complete listener runs on
                    // the update where the value reaches 1, so a cancelled animator, as in reset,
                    // never fires it.
                    val radius = Math.sqrt(
                        (width * width + height * height).toDouble()
                    ).toFloat() * value

                    val clearPaint = Paint().apply {
                        isAntiAlias = true
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    }
                    canvas.drawCircle(cx, cy, radius, clearPaint)
                    invalidate()
                }

                if (value >= 1f) {
                    onScratchCompleteListener?.invoke()
                }
            }
            start()
        }
    }

    fun reset() {
        // Cancelling first stops a pending frame from clearing the freshly rebuilt overlay.
        completionAnimator?.cancel()
        isCompleted = false
        isScratchEnabled = true

        scratchPath.reset()

        createOverlay()
        invalidate()
    }

    fun setOnScratchStartListener(listener: () -> Unit) {
        this.onScratchStartListener = listener
    }

    fun setOnScratchCompleteListener(listener: () -> Unit) {
        this.onScratchCompleteListener = listener
    }

    fun setOnScratchMoveListener(listener: (Float, Float) -> Unit) {
        this.onScratchMoveListener = listener
    }

    fun setScratchThreshold(threshold: Float) {
        // Out-of-range values are clamped, e.g. 1.5 becomes 1, so only a fully cleared overlay
        // completes.
        this.scratchThreshold = threshold.coerceIn(0f, 1f)
    }

    fun setScratchEnabled(enabled: Boolean) {
        this.isScratchEnabled = enabled
    }

    fun disableScratch() {
        isScratchEnabled = false
    }

    fun enableScratch() {
        isScratchEnabled = true
    }

    fun isScratchEnabled(): Boolean {
        return isScratchEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Re-enabling the view also turns scratching back on, even after disableScratch.
        isScratchEnabled = enabled
    }

    /**
     * 设置刮刮乐数字
     */
    fun setScratchNumber(number: String) {
        scratchNumber = number
        // Rebuilding the overlay discards any scratching done so far.
        createOverlay()
        invalidate()
    }

    /**
     * 强制刮开（无论进度如何）
     * 供外部强制完成刮刮乐
     */
    fun forceScratch() {
        // Clearing the flag lets completeScratch's guard pass even on a finished card, so the
        // animation and complete listener run again.
        isCompleted = false
        
        overlayBitmap?.eraseColor(Color.TRANSPARENT)
        invalidate()
        completeScratch()
    }
    
    /**
     * 根据进度同步刮擦画面
     * @param xRatio 横向进度（0.0-1.0）
     * @param yRatio 垂直进度（0.0-1.0）
     */
    fun setScratchMove(xRatio: Float, yRatio: Float) {
        if (isCompleted || width <= 0 || height <= 0) return
        
        // Ratios are clamped into the view. Unlike scratch, this neither calls the move listener
        // nor checks completion, so a mirrored view doesn't echo moves back.
        val x = (xRatio * width).coerceIn(0f, width.toFloat())
        val y = (yRatio * height).coerceIn(0f, height.toFloat())
        
        val canvas = overlayCanvas ?: return
        canvas.drawCircle(x, y, scratchPaint.strokeWidth / 2, scratchPaint)
        invalidate()
    }
    
    /**
     * 禁用刮擦交互（防止重复触发）
     */
    fun disableScratchInteraction() {
        isScratchEnabled = false
    }
    
    /**
     * 重新启用刮擦交互
     */
    fun enableScratchInteraction() {
        // A completed card stays locked.
        if (!isCompleted) {
            isScratchEnabled = true
        }
    }
    
    /**
     * 检查是否可以刮擦
     */
    fun canScratch(): Boolean {
        // Matches the gate at the top of onTouchEvent.
        return isScratchEnabled && isEnabled && !isCompleted
    }
}
