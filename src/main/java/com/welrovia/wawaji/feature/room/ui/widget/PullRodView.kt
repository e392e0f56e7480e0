/*
 * A vertical pull rod whose button follows the finger inside this container, clamped between the
 * top and bottom of the track, and reports UP, DOWN or RESET through onAction. Track bounds are
 * measured in a posted task after inflation, and touches are swallowed until that has run. While
 * dragging, lastAction records the last zone reported, so each zone fires only once per entry.
 * With repeatEnabled, a main-looper handler re-sends UP or DOWN every 100 ms while the rod stays
 * at an end. Releasing the button stops the repeat, animates it back to center and reports RESET.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import com.welrovia.wawaji.R
import kotlin.ranges.coerceIn

class PullRodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var rodBg: ImageView
    private lateinit var rodBtn: ImageView

    /**
     * Range for the button's y inside this view, plus its resting position, all filled in by the
     * posted layout task.
     */
    private var minY = 0f
    private var maxY = 0f
    private var centerY = 0f

    private var isInitialized = false
    /**
     * Last action reported; the move handler compares it so a zone fires only once, and the repeat
     * runnable reads it to decide what to resend.
     */
    private var lastAction: PullRodAction? = null

    var repeatEnabled: Boolean = false

    var onAction: ((PullRodAction) -> Unit)? = null

    private val repeatHandler = Handler(Looper.getMainLooper())
    private val repeatInterval = 100L

    // Keeps re-sending UP/DOWN while the rod is held at an end.
    private val repeatRunnable = object : Runnable {
        override fun run() {
            // Reads lastAction on every tick, so once the middle zone clears it or release sets
            // RESET, the loop stops rescheduling itself.
            when (lastAction) {
                PullRodAction.UP, PullRodAction.DOWN -> {
                    onAction?.invoke(lastAction!!)
                    repeatHandler.postDelayed(this, repeatInterval)
                }

                else -> {}
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_pull_rod, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        rodBg = findViewById(R.id.rodBg)
        rodBtn = findViewById(R.id.rodBtn)

        // Posted so that the container and button heights are measured first; for example, a 300
        // px container and 100 px button give maxY 200 and centerY 100.
        post {
            val button = rodBtn
            val container = this
            minY = 0f
            maxY = container.height.toFloat() - button.height
            centerY = (container.height - button.height) / 2f
            button.y = centerY
            isInitialized = true
        }

        rodBtn.setOnTouchListener { v, event ->
            if (!isInitialized) return@setOnTouchListener true

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    rodBtn.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
                }

                MotionEvent.ACTION_MOVE -> {
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    // Turns the screen Y into this view's coordinates; subtracting half the button
                    // height centers the button on the finger before clamping.
                    val newY = event.rawY - location[1]
                    val finalY =
                        (newY - rodBtn.height / 2f).coerceIn(minY, maxY)
                    rodBtn.y = finalY

                    when {
                        // The top zone spans half a button height from minY; with a 100 px button
                        // and minY 0, any finalY of 50 or less counts as UP.
                        finalY <= minY + rodBtn.height / 2f && lastAction != PullRodAction.UP -> {
                            lastAction = PullRodAction.UP
                            onAction?.invoke(PullRodAction.UP)
                            if (repeatEnabled) {
                                repeatHandler.removeCallbacks(repeatRunnable)
                                repeatHandler.postDelayed(repeatRunnable, repeatInterval)
                            }
                        }

                        // Between the two end zones the state is cleared only after an end was
                        // reached, so re-entering an end fires again and any repeat stops.
                        finalY > minY + rodBtn.height / 2f && finalY < maxY - rodBtn.height / 2f &&
                                (lastAction == PullRodAction.UP || lastAction == PullRodAction.DOWN) -> {
                            repeatHandler.removeCallbacks(repeatRunnable)
                            lastAction = null
                        }

                        // With maxY 200 and a 100 px button, finalY of 150 or more counts as DOWN.
                        finalY >= maxY - rodBtn.height / 2f && lastAction != PullRodAction.DOWN -> {
                            lastAction = PullRodAction.DOWN
                            onAction?.invoke(PullRodAction.DOWN)
                            if (repeatEnabled) {
                                repeatHandler.removeCallbacks(repeatRunnable)
                                repeatHandler.postDelayed(repeatRunnable, repeatInterval)
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    repeatHandler.removeCallbacks(repeatRunnable)
                    rodBtn.animate().y(centerY).scaleX(1f).scaleY(1f).setDuration(200).start()
                    // RESET is reported at most once in a row, even on a tap that never left the
                    // middle.
                    if (lastAction != PullRodAction.RESET) {
                        lastAction = PullRodAction.RESET
                        onAction?.invoke(PullRodAction.RESET)
                    }
                }
            }
            true
        }
    }
}
