/*
 * Draws a fixed-width race clock over a scaled background bitmap, with an optional level badge
 * hanging below it, and can run the clock itself as a count-up. Callers either push a value
 * through setTimeMillis, setTimeSeconds or setTimeText, or call startCountUp. After startCountUp,
 * countUpRunnable reposts itself every 10 ms and feeds setTimeMillis from the elapsed-realtime
 * clock until stopCountUp, detachment or the optional ceiling ends it. Measuring and drawing share
 * one height rule: the badge adds its height minus the overlap, and only when shouldDrawLevel is
 * true. So changes to level text or visibility request layout, while time changes only invalidate.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.welrovia.wawaji.R
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Width defaults to 110dp plus padding, and height follows from the aspect ratio of the bitmap
 * decoded at construction, so that bitmap sets the layout proportions.
 */
class TimerMatchTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val bgBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.timer_match_time_bg)
    private val bgSrc = Rect(0, 0, bgBitmap.width, bgBitmap.height)
    private val bgDst = RectF()
    private val timeTextBounds = RectF()
    private val levelBgRect = RectF()
    private val levelBgPath = Path()

    private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val levelBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#663D6C75")
    }
    private val levelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    /**
     * Placeholder clock shown before any value is set and whenever setTimeText receives null or
     * blank text.
     */
    private var timeText: String = "00:00.00"
    private var levelText: String? = "第 1 关"
    private var showLevelText: Boolean = true
    /**
     * Count-up state is the realtime at which counting began, the seconds offset it began from,
     * and an optional ceiling in seconds. The runnable derives the display from these on each tick
     * rather than adding the interval, so late or skipped ticks do not make the clock drift.
     */
    private var countUpStartRealtime: Long = 0L
    private var countUpStartSeconds: Long = 0L
    private var countUpMaxSeconds: Long? = null
    private var isCountUpRunning = false
    private val countUpRunnable = object : Runnable {
        override fun run() {
            if (!isCountUpRunning) return
            val elapsedMillis = SystemClock.elapsedRealtime() - countUpStartRealtime
            var currentMillis = countUpStartSeconds * 1000L + elapsedMillis
            val maxSeconds = countUpMaxSeconds
            // A ceiling of 90 seconds becomes 90_000 ms and the shown value is clamped to it. Once
            // the ceiling is reached the loop stops without posting again, leaving 01:30.00 on
            // screen.
            val maxMillis = maxSeconds?.coerceAtLeast(0L)?.times(1000L)
            if (maxMillis != null) {
                currentMillis = minOf(currentMillis, maxMillis)
            }
            setTimeMillis(currentMillis)
            if (maxMillis != null && currentMillis >= maxMillis) {
                isCountUpRunning = false
                removeCallbacks(this)
            } else {
                postDelayed(this, COUNT_UP_REFRESH_INTERVAL_MS)
            }
        }
    }
    /**
     * Width over height of the background bitmap, used to turn a width into a height in onMeasure
     * and back into a width in onDraw.
     */
    private val bgAspect = bgBitmap.width.toFloat() / bgBitmap.height
    private val defaultBgWidth = dp(110f)
    private val levelHeight = dp(20f)
    /**
     * How far the level badge tucks up under the bottom edge of the background; it is subtracted
     * from the badge height when space is reserved.
     */
    private val levelOverlap = dp(2f)
    /**
     * Widest expected clock string, used both to fit the text size and to derive one fixed cell
     * width per character, so changing digits never shift the layout.
     */
    private val timeMeasureText = "88:88.88"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = (defaultBgWidth + paddingLeft + paddingRight).roundToInt()
        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val contentWidth = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        // Height is derived from the resolved width. For example, a 330 px content width with a
        // 3:1 bitmap gives 110 px, plus padding, plus 18dp more when the badge is shown (20dp
        // high, 2dp overlap).
        val backgroundHeight = contentWidth / bgAspect
        val requiredHeightWithoutOverlap = backgroundHeight + paddingTop + paddingBottom
        val levelReservedHeight = if (shouldDrawLevel()) levelHeight - levelOverlap else 0f
        val desiredHeight = (requiredHeightWithoutOverlap + levelReservedHeight).roundToInt()
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Nothing is drawn when padding leaves no room.
        if (contentWidth <= 0 || contentHeight <= 0) return

        val levelReservedHeight = if (shouldDrawLevel()) levelHeight - levelOverlap else 0f
        val availableBackgroundHeight = (contentHeight - levelReservedHeight).coerceAtLeast(1f)
        // The background is scaled to the smaller of the width-limited and height-limited sizes so
        // it never overflows either axis. It is then centred horizontally and pinned to the top
        // padding, and the badge is positioned from this rect.
        val backgroundHeight = min(contentWidth / bgAspect, availableBackgroundHeight)
        val backgroundWidth = backgroundHeight * bgAspect
        val left = paddingLeft + (contentWidth - backgroundWidth) / 2f
        val top = paddingTop.toFloat()
        bgDst.set(left, top, left + backgroundWidth, top + backgroundHeight)
        canvas.drawBitmap(bgBitmap, bgSrc, bgDst, null)

        drawTimeText(canvas, bgDst)
        drawLevelText(canvas, bgDst)
    }

    /**
     * Formats as mm:ss.cc, truncating to centiseconds: 75_432 ms gives 1 min, 15 s, 43 cs, that is
     * 01:15.43. Negative input shows as zero, and minutes are not wrapped, so 100 minutes or more
     * yield three or more minute digits.
     */
    fun setTimeMillis(millis: Long) {
        val safeMillis = millis.coerceAtLeast(0L)
        val minutes = safeMillis / 60_000L
        val seconds = (safeMillis % 60_000L) / 1_000L
        val centiseconds = (safeMillis % 1_000L) / 10L
        setTimeText(String.format("%02d:%02d.%02d", minutes, seconds, centiseconds))
    }

    fun setTimeSeconds(seconds: Long) {
        setTimeMillis(seconds.coerceAtLeast(0L) * 1_000L)
    }

    fun startCountUp(startSeconds: Long, maxSeconds: Long? = null) {
        val safeStartSeconds = startSeconds.coerceAtLeast(0L)
        val safeMaxSeconds = maxSeconds?.coerceAtLeast(0L)
        // Repeated calls with the same start and ceiling while already counting are ignored, so
        // callers that call repeatedly do not reset the clock origin.
        if (isCountUpRunning &&
            countUpStartSeconds == safeStartSeconds &&
            countUpMaxSeconds == safeMaxSeconds
        ) {
            return
        }
        countUpStartSeconds = safeStartSeconds
        countUpMaxSeconds = safeMaxSeconds
        countUpStartRealtime = SystemClock.elapsedRealtime()
        isCountUpRunning = true
        // Clears any pending tick before running one immediately, so only one self-posting loop
        // exists at a time.
        removeCallbacks(countUpRunnable)
        countUpRunnable.run()
    }

    fun stopCountUp(reset: Boolean = false) {
        isCountUpRunning = false
        // The ceiling is cleared here, so a later startCountUp must pass it again.
        countUpMaxSeconds = null
        removeCallbacks(countUpRunnable)
        if (reset) setTimeSeconds(0L)
    }

    fun setTimeText(text: String?) {
        timeText = text?.takeIf { it.isNotBlank() } ?: "00:00.00"
        invalidate()
    }

    fun setLevel(level: Int) {
        setLevelText("第 ${level.coerceAtLeast(1)} 关")
    }

    fun setLevelText(text: String?) {
        levelText = text
        // Layout is requested because the presence of the badge changes the measured height.
        requestLayout()
        invalidate()
    }

    fun setShowLevelText(show: Boolean) {
        if (showLevelText == show) return
        showLevelText = show
        requestLayout()
        invalidate()
    }

    private fun drawTimeText(canvas: Canvas, bgRect: RectF) {
        // The clock occupies the span from 43% of the background width to 8dp short of its right
        // edge, at full background height.
        timeTextBounds.set(
            bgRect.left + bgRect.width() * 0.43f,
            bgRect.top,
            bgRect.right - dp(8f),
            bgRect.bottom
        )
        // Sized against the widest sample rather than the current text, so the size stays stable
        // as digits change. It starts from 58% of the background height.
        timePaint.textSize = fitTextSize(
            paint = timePaint,
            text = timeMeasureText,
            maxTextSize = bgRect.height() * 0.58f,
            minTextSize = sp(10f),
            maxWidth = timeTextBounds.width()
        )

        // Ascent is negative, so subtracting the mean of ascent and descent from the centre line
        // puts the middle of the glyph box on that line.
        val baseline = timeTextBounds.centerY() -
            (timePaint.ascent() + timePaint.descent()) / 2f
        // Each character is drawn centred in a cell of equal width, one eighth of the sample
        // width, so the clock behaves as monospaced even with a proportional font. The row is
        // centred as a whole within the bounds.
        val charWidth = timePaint.measureText(timeMeasureText) / timeMeasureText.length
        val totalWidth = charWidth * timeText.length
        var x = timeTextBounds.centerX() - totalWidth / 2f + charWidth / 2f

        for (char in timeText) {
            canvas.drawText(char.toString(), x, baseline, timePaint)
            x += charWidth
        }
    }

    private fun drawLevelText(canvas: Canvas, bgRect: RectF) {
        // Returns early when no badge should show, matching the height onMeasure reserved.
        val text = levelText?.takeIf { it.isNotBlank() && shouldDrawLevel() } ?: return
        val levelWidth = bgRect.width() * 0.52f
        val left = bgRect.centerX() - levelWidth / 2f
        // The badge is 52% of the background width, centred under it, and starts levelOverlap
        // above the bottom of the background.
        val top = bgRect.bottom - levelOverlap
        levelBgRect.set(left, top, left + levelWidth, top + levelHeight)

        levelBgPath.reset()
        val radius = dp(6f)
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
        // corners are rounded and the square top meets the background.
        levelBgPath.addRoundRect(
            levelBgRect,
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                radius, radius,
                radius, radius
            ),
            Path.Direction.CW
        )
        canvas.drawPath(levelBgPath, levelBgPaint)

        levelTextPaint.textSize = fitTextSize(
            paint = levelTextPaint,
            text = text,
            maxTextSize = sp(12f),
            minTextSize = sp(9f),
            maxWidth = levelBgRect.width() - dp(8f)
        )
        val baseline = levelBgRect.centerY() -
            (levelTextPaint.ascent() + levelTextPaint.descent()) / 2f
        canvas.drawText(text, levelBgRect.centerX(), baseline, levelTextPaint)
    }

    private fun shouldDrawLevel(): Boolean {
        return showLevelText && !levelText.isNullOrBlank()
    }

    private fun fitTextSize(paint: Paint, text: String, maxTextSize: Float, minTextSize: Float, maxWidth: Float): Float {
        var textSize = maxTextSize
        paint.textSize = textSize
        // Shrinks the size by one dp's worth of pixels per step until the text fits or the size is
        // no longer above minTextSize. The check runs before each step, so the result can land up
        // to one step below the minimum. For example, with a 30 px minimum and density 3, the
        // sizes go 40, 37, 34, 31, 28.
        while (textSize > minTextSize && paint.measureText(text) > maxWidth) {
            textSize -= resources.displayMetrics.density
            paint.textSize = textSize
        }
        return textSize
    }

    private fun dp(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    }

    private fun sp(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)
    }

    /**
     * Stops the tick loop so nothing keeps reposting after the view leaves the window; the
     * displayed time is kept.
     */
    override fun onDetachedFromWindow() {
        stopCountUp()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val COUNT_UP_REFRESH_INTERVAL_MS = 10L
    }
}
