/*
 * Combines an analog joystick and four direction buttons in one view and reports input through
 * onDirectionChange as an offset, one of eight directions and an angle in degrees. The layout is
 * inflated in init, and the child views are bound in onFinishInflate, which the framework calls
 * when this view is itself inflated from XML. Center and radius are measured in a post after
 * layout. In ANALOG mode, dragging the thumb is turned into a sector direction. In FOUR_BUTTON
 * mode, each button sends a fixed direction on press and STOP on release. lastDirection, the
 * replay values and the touch flags are shared by both touch paths, repeatRunnable, stopControl
 * and setControlEnabled.
 */
package com.garlator.lib_base.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlator.lib_base.R
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 自定义摇杆 + 四方向按钮组合控件。
 *
 * 功能：
 * - 摇杆：连续向量回调。
 * - 四方向按钮：UP/RIGHT/DOWN/LEFT 回调，可选长按重复触发。
 * - 提供统一的停止 API：[stopControl]。
 */
class JoystickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Dead-zone radius in pixels. init defaults it to 10dp, and setMinDistance converts dp using
     * density, so 8dp at density 3 gives 24px; negative input becomes 0.
     */
    private var minDistance = 0f
    fun setMinDistance(distanceDp: Float) {
        minDistance = (distanceDp * context.resources.displayMetrics.density).coerceAtLeast(0f)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.joystick_layout, this, true)
        minDistance = context.resources.displayMetrics.density * 10f
    }

    /**
     * Bound in onFinishInflate; reading them earlier throws UninitializedPropertyAccessException,
     * which is why stopControl checks ::thumb.isInitialized.
     */
    private lateinit var thumb: View
    private lateinit var fourBtnLayout: ConstraintLayout

    // 摇杆信号回调：dx, dy 为相对中心偏移，方向与角度由内部计算。
    var onDirectionChange: ((dx: Float, dy: Float, direction: JoystickDirection, angle: Double) -> Unit)? = null // 方向回调
    /**
     * CENTER means no direction is active; STOP is sent, and repeatRunnable keeps running, only
     * while this is not CENTER.
     */
    private var lastDirection = JoystickDirection.CENTER // 最后方向缓存
    /**
     * Angle in [0, 360) of the last analog move that passed the debounce check; the non-repeat
     * path compares new angles against it.
     */
    private var lastAngle = 0.0 // 最后角度缓存
    /**
     * Default equals half of one 45-degree sector.
     */
    private var angleThreshold = 22.5 // 角度阈值缓存
    private var centerX = 0f // 中心点 x 坐标
    private var centerY = 0f // 中心点 y 坐标
    /**
     * Largest offset of the thumb center from the view center, computed after layout: width 300
     * with thumb width 90 gives 150 - 45 = 105.
     */
    private var radius = 0f // 摇杆最大半径

    // 摇杆皮肤：分别对应默认、pk、挖掘机皮肤。
    private lateinit var rootView: FrameLayout // 根布局
    private var isPkSkin: Boolean = false // pk皮肤标记
    private var isExcavatorSkin: Boolean = false // 挖掘机皮肤标记

    // 四方向按钮
    private var btn_top: ImageView? = null // 上按钮
    private var btn_right: ImageView? = null // 右按钮
    private var btn_down: ImageView? = null // 下按钮
    private var btn_left: ImageView? = null // 左按钮

    // 启动停止角度获取
    private var isControlEnabled = true

    /**
     * Set only once the post in onFinishInflate has measured the view; MOVE events are ignored
     * until then because center and radius are still 0.
     */
    private var isInitialized = false // 初始化标记
    var currentMode = JoystickMode.ANALOG // 当前模式
        private set

    // 重发布开关：是否启用按住重复发送。
    var repeatEnabled = false
    /**
     * Uses the main looper, so replays run on the same thread as touch events and the shared
     * fields need no locking.
     */
    private val repeatHandler = Handler(Looper.getMainLooper())
    private val repeatInterval = 100L // 可根据需求调整
    /**
     * Values replayed by repeatRunnable: the analog offset and angle, or a button's unit vector
     * with angle 0.
     */
    private var lastDx = 0f
    private var lastDy = 0f
    private var lastAngleDeg = 0.0

    /**
     * hasActiveTouch is true from DOWN until UP or CANCEL on the thumb or a button.
     * waitForActiveTouchEnd keeps input ignored until that gesture ends, even if control is
     * re-enabled sooner.
     */
    private var hasActiveTouch = false
    private var waitForActiveTouchEnd = false

    /**
     * Re-posts itself every repeatInterval while a direction is active and stops on its own once
     * lastDirection becomes CENTER. UP, CANCEL and stopControl also remove it explicitly.
     */
    private val repeatRunnable = object : Runnable {
        override fun run() {
            if (lastDirection != JoystickDirection.CENTER) {
                onDirectionChange?.invoke(lastDx, lastDy, lastDirection, lastAngleDeg)
                repeatHandler.postDelayed(this, repeatInterval)
            }
        }
    }

    /**
     * 设置角度阈值（度）。
     */
    fun setAngleThreshold(degrees: Double) {
        angleThreshold = degrees
    }

    /**
     * 设置控制权是否可用。
     *
     * - `true`：允许接收触摸/按钮输入。
     * - `false`：忽略后续输入，并通过 [stopControl] 立即重置可见状态。
     */
    fun setControlEnabled(enabled: Boolean) {
        // Repeating the same value does nothing, so disabling twice sends at most one STOP.
        if (isControlEnabled == enabled) return

        isControlEnabled = enabled
        if (!enabled) {
            // Records whether a finger is down at the moment control is disabled, so the rest of
            // that gesture stays ignored after re-enabling.
            waitForActiveTouchEnd = hasActiveTouch
            stopControl()
        }
    }

    /**
     * Consumes the event whenever control is disabled or a cut-off gesture is still running. An UP
     * or CANCEL clears both touch flags, so the next gesture is handled normally once control is
     * enabled.
     */
    private fun shouldIgnoreInput(event: MotionEvent): Boolean {
        if (isControlEnabled && !waitForActiveTouchEnd) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                hasActiveTouch = false
                waitForActiveTouchEnd = false
            }
        }
        return true
    }

    private val pressScale = 0.9f
    private val normalScale = 1.0f
    private val pressAnimDurationMs = 100L


    /**
     * 停止摇杆控制输出。
     *
     * 方向未处于 CENTER 时回调 STOP。
     */
    fun stopControl() {
        // Removing the pending replay before clearing the values prevents one last callback with
        // zeroed data.
        repeatHandler.removeCallbacks(repeatRunnable)
        lastDx = 0f; lastDy = 0f; lastAngleDeg = 0.0

        // Before binding, or in FOUR_BUTTON mode, only the button visuals are reset.
        if (::thumb.isInitialized && currentMode == JoystickMode.ANALOG) {
            // 摇杆复位回中（模拟模式）
            thumb.animate().x(centerX - thumb.width / 2).y(centerY - thumb.height / 2).scaleX(1f)
                .scaleY(1f).setDuration(150).start()
        } else {
            // 四方向按钮可视态复位
            resetFourButtonVisualState()
        }

        // STOP is reported only when a direction was active, so repeated calls produce one STOP.
        if (lastDirection != JoystickDirection.CENTER) {
            lastDirection = JoystickDirection.CENTER
            lastAngle = 0.0
            onDirectionChange?.invoke(0f, 0f, JoystickDirection.STOP, 0.0)
        }
    }


    /**
     * 切换摇杆模式。
     */
    fun switchMode(mode: JoystickMode) {
        // Does not stop output in progress. updateModeVisibility reads the lateinit views, so this
        // must run after onFinishInflate.
        currentMode = mode
        updateModeVisibility()
    }



    /**
     * Also called from the post after layout, so a mode set earlier still takes effect. The
     * excavator skin takes priority over the pk skin for the analog background.
     */
    private fun updateModeVisibility() {
        when (currentMode) {
            JoystickMode.ANALOG -> {
                // 摇杆模式：显示 thumb，隐藏四方向按钮
                thumb.visibility = VISIBLE
                fourBtnLayout.visibility = INVISIBLE
                if(isExcavatorSkin){
                    rootView.setBackgroundResource(R.drawable.bg_joystick_base2)
                }else{
                    rootView.setBackgroundResource(if (isPkSkin) R.drawable.bg_joystick_base1 else R.drawable.bg_joystick_base)
                }
            }
            JoystickMode.FOUR_BUTTON -> {
                // 非模拟摇杆模式：显示四方向按钮，隐藏 thumb
                thumb.visibility = INVISIBLE
                fourBtnLayout.visibility = VISIBLE
                // Resource id 0 removes the background in button mode.
                rootView.setBackgroundResource(0)
            }
        }
    }

    private fun resetFourButtonVisualState() {
        // Returns a button to full scale and to its unpressed drawable for the current skin.
        fun restore(view: ImageView, normal: Int, pkNormal: Int) {
            view.animate().scaleX(normalScale).scaleY(normalScale).setDuration(pressAnimDurationMs).start()
            view.setImageResource(if (isPkSkin) pkNormal else normal)
        }
        btn_top?.let { restore(it, R.drawable.btn_top, R.drawable.btn_top4) }
        btn_right?.let { restore(it, R.drawable.btn_right, R.drawable.btn_right4) }
        btn_down?.let { restore(it, R.drawable.btn_down, R.drawable.btn_down4) }
        btn_left?.let { restore(it, R.drawable.btn_left, R.drawable.btn_left4) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        thumb = findViewById(R.id.joystick_thumb)
        fourBtnLayout = findViewById(R.id.fourBtn)
        rootView = findViewById(R.id.joystick_layout)

        // 四方向按钮初始化
        btn_top = findViewById(R.id.btn_top)
        btn_right = findViewById(R.id.btn_right)
        btn_down = findViewById(R.id.btn_down)
        btn_left = findViewById(R.id.btn_left)


        setupFourButtonListeners()

        // Deferred until after layout so that width, height and thumb.width are no longer 0.
        post {
            centerX = width / 2f
            centerY = height / 2f
            radius = width / 2f - thumb.width / 2f
            isInitialized = true
            updateModeVisibility()
        }

        thumb.setOnTouchListener { _, event ->
            if (shouldIgnoreInput(event)) return@setOnTouchListener true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    hasActiveTouch = true
                    // 只在摇杆模式下才处理触摸事件
                    if (currentMode == JoystickMode.ANALOG) {
                        // Density cancels out, so the press scale is always 60/54, about 1.11.
                        val scale = resources.displayMetrics.density * 60f / (resources.displayMetrics.density * 54f)
                        thumb.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // 只在摇杆模式下才处理摇杆移动
                    if (!isInitialized || currentMode != JoystickMode.ANALOG) return@setOnTouchListener true

                    // Uses screen coordinates minus this view's screen position, so the point is
                    // relative to the whole control and not to the thumb, which moves while
                    // dragged.
                    val loc = IntArray(2)
                    getLocationOnScreen(loc)
                    val x = event.rawX - loc[0]
                    val y = event.rawY - loc[1]
                    val dx = x - centerX
                    val dy = y - centerY
                    val distance = sqrt(dx * dx + dy * dy)

                    //不移动
                    if (distance < minDistance) {
                        // 触点太靠近中心，强制回中
                        thumb.x = centerX - thumb.width / 2
                        thumb.y = centerY - thumb.height / 2
                        // 只在方向变为 CENTER 时通知
                        if (lastDirection != JoystickDirection.CENTER) {
                            lastDirection = JoystickDirection.CENTER
                            onDirectionChange?.invoke(0f, 0f, JoystickDirection.CENTER, 0.0)
                        }
                        return@setOnTouchListener true
                    }


                    // Keeps the thumb inside the base: dx 300, dy 400 gives distance 500, and with
                    // radius 100 the thumb moves by (60, 80).
                    val clampedDistance = min(distance, radius)
                    val angle = atan2(dy, dx)
                    val tx = cos(angle) * clampedDistance
                    val ty = sin(angle) * clampedDistance
                    thumb.x = centerX + tx - thumb.width / 2
                    thumb.y = centerY + ty - thumb.height / 2


                    //暴露角度
                    val angleDeg = Math.toDegrees(angle.toDouble())
                    val angleDegNormalized = if (angleDeg < 0) angleDeg + 360 else angleDeg
                    // 重发布模式：方向变化时立即发送，之后由 repeatRunnable 定时重发
                    if (repeatEnabled) {
                        val newDirection = getDirectionFromAngle(angleDegNormalized)
                        //比较方向是否变化
                        val directionChanged = newDirection != lastDirection

                        //save down dx , dy ,angleDeg
                        lastDx = dx
                        lastDy = dy
                        lastAngleDeg = angleDegNormalized

                        //如果值一旦变化，发送方向变化信号，第一时间
                        if (directionChanged) {
                            //启动重发布
                            lastDirection = newDirection
                            lastAngle = angleDegNormalized
                            onDirectionChange?.invoke(dx, dy, newDirection, angleDegNormalized)
                            // 进入重发布状态
                            repeatHandler.removeCallbacks(repeatRunnable)
                            repeatHandler.postDelayed(repeatRunnable, repeatInterval)
                        }
                    }
                    // 防抖逻辑
                    else if (abs(angleDegNormalized - lastAngle) < angleThreshold && lastDirection != JoystickDirection.CENTER) {
                        // 角度变化小于阈值且已不是 CENTER，不触发回调
                    } else {
                        // lastAngle moves forward even when the sector stays the same, so the
                        // threshold is measured from the last evaluated angle.
                        lastAngle = angleDegNormalized
                        val direction = getDirectionFromAngle(angleDegNormalized)
                        if (direction != lastDirection) {
                            lastDirection = direction
                            onDirectionChange?.invoke(dx, dy, direction, angleDegNormalized)
                        }
                    }
                }
                // Replays stop in every mode, but the thumb reset and STOP happen only in ANALOG
                // mode.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    hasActiveTouch = false
                    // 只在摇杆模式下才处理摇杆复位
                    repeatHandler.removeCallbacks(repeatRunnable)
                    if (currentMode == JoystickMode.ANALOG) {
                        thumb.animate().x(centerX - thumb.width / 2).y(centerY - thumb.height / 2)
                            .scaleX(1f).scaleY(1f).setDuration(150).start()
                        if (lastDirection != JoystickDirection.CENTER) {
                            lastDirection = JoystickDirection.CENTER
                            lastAngle = 0.0
                            onDirectionChange?.invoke(0f, 0f, JoystickDirection.STOP, 0.0)
                        }
                    }
                }
            }
            true
        }
    }

    /**
     * Needs the views bound. In button mode the pk base background is applied later by
     * updateModeVisibility.
     */
    fun setPkSkin() {
        isPkSkin = true
        // 可根据需要替换皮肤资源
        if (currentMode == JoystickMode.ANALOG) rootView.setBackgroundResource(R.drawable.bg_joystick_base1)
        thumb.setBackgroundResource(R.drawable.bg_joystick_thumb1)
        btn_top?.setImageResource(R.drawable.btn_top4)
        btn_right?.setImageResource(R.drawable.btn_right4)
        btn_down?.setImageResource(R.drawable.btn_down4)
        btn_left?.setImageResource(R.drawable.btn_left4)
    }

    /**
     * Sets the base background regardless of the current mode; updateModeVisibility clears it
     * again in button mode.
     */
    fun setExcavatorSkin(){
        isExcavatorSkin = true
        //测试标记皮肤是否成功
        Log.d("joy", "2")
        rootView.setBackgroundResource(R.drawable.bg_joystick_base2)
        thumb.setBackgroundResource(R.drawable.bg_joystick_thumb)
    }

    /**
     * Ranges are closed and checked in order, so a shared boundary belongs to the earlier entry:
     * 22.5 is RIGHT and 67.5 is RIGHT_DOWN. Only values outside 0..360, such as NaN, reach CENTER.
     */
    private fun getDirectionFromAngle(angle: Double): JoystickDirection {
        return when (angle) {
            in 337.5..360.0, in 0.0..22.5 -> JoystickDirection.RIGHT
            in 22.5..67.5 -> JoystickDirection.RIGHT_DOWN
            in 67.5..112.5 -> JoystickDirection.DOWN
            in 112.5..157.5 -> JoystickDirection.LEFT_DOWN
            in 157.5..202.5 -> JoystickDirection.LEFT
            in 202.5..247.5 -> JoystickDirection.LEFT_UP
            in 247.5..292.5 -> JoystickDirection.UP
            in 292.5..337.5 -> JoystickDirection.RIGHT_UP
            else -> JoystickDirection.CENTER
        }
    }

    /**
     * 设置四方向按钮监听
     */
    private fun setupFourButtonListeners() {
        // The lookup is limited to fourBtnLayout; if the id is missing there, the button gets no
        // listener.
        fun setBtnListener(
            id: Int, dirX: Float, dirY: Float, direction: JoystickDirection
        ) {
            val btn = fourBtnLayout.findViewById<View>(id)

            btn?.setOnTouchListener { v, event ->
                if (shouldIgnoreInput(event)) return@setOnTouchListener true
                when (event.action) {
                    // A press shows the pressed drawable, makes the button's direction active,
                    // reports it at once and, if repeatEnabled is set, starts replays after one
                    // interval.
                    MotionEvent.ACTION_DOWN -> {
                        hasActiveTouch = true
                        // 按下：缩放动画 + 切换为2态图片
                        v.animate().scaleX(pressScale).scaleY(pressScale)
                            .setDuration(pressAnimDurationMs).start()
                        if (v is android.widget.ImageView) {
                            when (id) {
                                R.id.btn_top -> v.setImageResource(if (isPkSkin) R.drawable.btn_top3 else R.drawable.btn_top1)
                                R.id.btn_right -> v.setImageResource(if (isPkSkin) R.drawable.btn_right3 else R.drawable.btn_right1)
                                R.id.btn_down -> v.setImageResource(if (isPkSkin) R.drawable.btn_down3 else R.drawable.btn_down1)
                                R.id.btn_left -> v.setImageResource(if (isPkSkin) R.drawable.btn_left3 else R.drawable.btn_left1)
                            }
                        }


                        lastDirection = direction
                        lastDx = dirX
                        lastDy = dirY
                        // Every button reports angle 0.0 whatever its direction; only dirX and
                        // dirY tell them apart.
                        lastAngleDeg = 0.0
                        onDirectionChange?.invoke(dirX, dirY, direction, 0.0)
                        if (repeatEnabled) {
                            repeatHandler.removeCallbacks(repeatRunnable)
                            repeatHandler.postDelayed(repeatRunnable, repeatInterval)
                        }


                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        hasActiveTouch = false
                        repeatHandler.removeCallbacks(repeatRunnable)

                        // 松开：缩放回弹 + 恢复1态图片（normal）
                        v.animate().scaleX(normalScale).scaleY(normalScale)
                            .setDuration(pressAnimDurationMs).start()

                        if (v is android.widget.ImageView) {
                            when (id) {
                                R.id.btn_top -> v.setImageResource(if (isPkSkin) R.drawable.btn_top4 else R.drawable.btn_top)
                                R.id.btn_right -> v.setImageResource(if (isPkSkin) R.drawable.btn_right4 else R.drawable.btn_right)
                                R.id.btn_down -> v.setImageResource(if (isPkSkin) R.drawable.btn_down4 else R.drawable.btn_down)
                                R.id.btn_left -> v.setImageResource(if (isPkSkin) R.drawable.btn_left4 else R.drawable.btn_left)
                            }
                        }
                        // 松开后发送 STOP，通知外部摇杆已松开。
                        lastDirection = JoystickDirection.CENTER
                        onDirectionChange?.invoke(0f, 0f, JoystickDirection.STOP, 0.0)

                    }
                    // 其他事件不消费
                    else -> return@setOnTouchListener false

                }
                true

            }
        }


        // Screen y points down, so UP uses dirY -1.
        setBtnListener(R.id.btn_top, 0f, -1f, JoystickDirection.UP)
        setBtnListener(R.id.btn_right, 1f, 0f, JoystickDirection.RIGHT)
        setBtnListener(R.id.btn_down, 0f, 1f, JoystickDirection.DOWN)
        setBtnListener(R.id.btn_left, -1f, 0f, JoystickDirection.LEFT)
    }
}
