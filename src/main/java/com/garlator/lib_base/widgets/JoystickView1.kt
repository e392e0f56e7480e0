/*
 * Provides an on-screen directional control that works either as an analog stick, where a dragged
 * thumb is held inside a circle, or as four arrow buttons, and reports all input through the one
 * onDirectionChange callback. onFinishInflate looks up the child views and installs every touch
 * listener, then posts a task that measures the center and travel radius once the view has sizes;
 * drag events are ignored until that task has run. Analog drags are mapped to one of eight
 * 45-degree sectors, with a dead zone around the center and a time throttle on repeated reports,
 * while arrow presses report unit vectors. Mode and skin changes read the looked-up views, so
 * onFinishInflate must have run before they are called.
 */
package com.garlator.lib_base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garlator.lib_base.R

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class JoystickView1 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var rootView: FrameLayout
    private lateinit var thumb: View
    private lateinit var fourBtnLayout: ConstraintLayout

    /**
     * Kept only for setPkSkin, which sets their resting images; the touch listeners look the
     * buttons up by id instead.
     */
    private var btn_top: ImageView?=null
    private var btn_right: ImageView?=null
    private var btn_down: ImageView?=null
    private var btn_left: ImageView?=null

    /**
     * Center and maximum thumb travel in this view's pixel coordinates; all three stay zero until
     * the posted task in onFinishInflate sets them.
     */
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    /**
     * Drag events are dropped while this is false, so a move that arrives before layout cannot
     * place the thumb against a zero center and radius.
     */
    private var isInitialized = false
    /**
     * Dead-zone radius in pixels: drags closer than this to the center snap the thumb back and
     * report CENTER.
     */
    private var minDistance: Float = 0f  // 初始值直接给 0，init 后再赋值
    private var lastAngle = 0.0
    /**
     * Direction last reported; comparing against it decides whether a move reports at once or is
     * throttled, and whether release sends STOP.
     */
    private var lastDirection: JoystickDirection = JoystickDirection.CENTER

    // 回调
    var onDirectionChange: ((x: Float, y: Float, direction: JoystickDirection, angle: Double) -> Unit)? = null
    private var angleThreshold: Double = 22.5

    // 上次回调时间，用于节流
    private var lastCallbackTime = 0L
    /**
     * While the direction is unchanged, another report is sent only once this many milliseconds
     * have passed since the previous one.
     */
    private val throttleIntervalMs = 100L // 100ms 节流，可按需要调小/大

    // 是否使用 pk 皮肤
    private var isPkSkin = false
    // 当前模式, 默认为 “摇杆” 模式
    var currentMode: JoystickMode = JoystickMode.ANALOG
        /**
         * Changed only through switchMode, so visibility and background are updated together with
         * the mode.
         */
        private set

    // 四按钮模式的按压效果
    private val pressScale = 0.9f
    private val normalScale = 1f
    private val pressAnimDurationMs = 100L

    /**
     * Converts dp to pixels, e.g. 10dp at density 3 gives 30px. Negative input becomes 0, which
     * turns the dead zone off because a distance is never below 0.
     */
    fun setMinDistance(distanceDp: Float) {
        val density = resources.displayMetrics.density
        minDistance = (distanceDp * density).coerceAtLeast(0f)  // 防止负数
    }

    init {
        // Attaches the inflated children directly to this FrameLayout, which is why the later
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.joystick_layout, this, true)
        // 默认最小临界距离 10dp
        minDistance = resources.displayMetrics.density * 10f
    }

    // 设置手柄移动的临界角
    fun setAngleThreshold(degrees: Double) {
        this.angleThreshold = degrees
    }

    // 统一的模式切换方法
    fun switchMode(mode: JoystickMode) {
        // Needs the child views from onFinishInflate, because updateModeVisibility reads lateinit
        // fields.
        currentMode = mode
        updateModeVisibility()
    }

    private fun updateModeVisibility() {
        when (currentMode) {
            JoystickMode.ANALOG -> {
                thumb.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the hidden part taking up space in the layout.
                fourBtnLayout.visibility = View.INVISIBLE
                // The background follows isPkSkin, so a skin set earlier is kept when returning to
                // analog mode.
                rootView.setBackgroundResource(if(isPkSkin) R.drawable.bg_joystick_base1 else R.drawable.bg_joystick_base)
            }
            JoystickMode.FOUR_BUTTON -> {
                thumb.visibility = View.INVISIBLE
                fourBtnLayout.visibility = View.VISIBLE
                // Resource id 0 clears the background, leaving only the arrow buttons drawn.
                rootView.setBackgroundResource(0)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        thumb = findViewById(R.id.joystick_thumb)
        fourBtnLayout = findViewById(R.id.fourBtn)
        rootView = findViewById(R.id.joystick_layout)
        btn_top = findViewById(R.id.btn_top)
        btn_right = findViewById(R.id.btn_right)
        btn_down = findViewById(R.id.btn_down)
        btn_left = findViewById(R.id.btn_left)
        // 方向按钮监听器设置
        setupFourButtonListeners()
        // 布局完成后获取坐标
        post {
            centerX = width / 2f
            centerY = height / 2f
            // Subtracting half the thumb width keeps the whole thumb inside the base: a 300px base
            // with a 90px thumb gives 150 - 45 = 105px of travel.
            radius = width / 2f - thumb.width / 2f
            isInitialized = true
            // Applies the starting mode's visibility and background once the geometry is known.
            updateModeVisibility()
        }
        // 设置触摸监听方法
        thumb.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 手指按下时，进行放大动画效果
                    if (currentMode == JoystickMode.ANALOG) {
                        val pressedW = 60f * resources.displayMetrics.density
                        val currentW = 54f * resources.displayMetrics.density
                        // The density cancels out, so the thumb grows by 60/54, about 1.11, on
                        // every screen.
                        val scale = pressedW / currentW
                        thumb.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!isInitialized || currentMode != JoystickMode.ANALOG) return@setOnTouchListener true
                    val location = IntArray(2)
                    // Raw screen coordinates minus this view's screen position are used because
                    // event.x and event.y are relative to the thumb, which moves with the finger.
                    getLocationOnScreen(location)
                    val x = event.rawX - location[0]
                    val y = event.rawY - location[1]
                    val dx = x - centerX
                    val dy = y - centerY
                    val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                    // 如果距离小于最小临界距离，则认为手柄未移动，直接回到中心
                    if (distance < minDistance) {
                        thumb.x = centerX - thumb.width / 2
                        thumb.y = centerY - thumb.height / 2
                        // CENTER is reported once on entering the dead zone, not on each move
                        // inside it.
                        if (lastDirection != JoystickDirection.CENTER) {
                            lastDirection = JoystickDirection.CENTER
                            // 立即回调, 可按需求修改
                            lastCallbackTime = 0L
                            onDirectionChange?.invoke(
                                0f, 0f, JoystickDirection.CENTER, 0.0
                            )
                        }
                        return@setOnTouchListener true
                    }
                    //移动摇杆的按钮图标
                    val finalDistance = min(distance, radius)
                    // Screen y grows downward, so positive angles point down: dx 0, dy -50 gives
                    // -90 degrees, normalised below to 270, which maps to UP.
                    val angle = atan2(dy.toDouble(), dx.toDouble()).toFloat()
                    val newX = centerX + finalDistance * cos(angle)
                    val newY = centerY + finalDistance * sin(angle)
                    thumb.x = newX - thumb.width / 2
                    thumb.y = newY - thumb.height / 2
                    // 转换为角度并判断方向（0 ~ 360）
                    var angleDegree = Math.toDegrees(angle.toDouble())
                    if (angleDegree < 0) angleDegree += 360
                    val currentDirection = getDirectionFromAngle(angleDegree)
                    // 如果方向变化，或届时间间隔，则回调
                    if (currentDirection != lastDirection) {
                        lastDirection = currentDirection
                        lastCallbackTime = System.currentTimeMillis()
                        onDirectionChange?.invoke(dx, dy, currentDirection, angleDegree)
                    } else {
                        val now = System.currentTimeMillis()
                        if (now - lastCallbackTime >= throttleIntervalMs) {
                            lastCallbackTime = now
                            onDirectionChange?.invoke(dx, dy, currentDirection, angleDegree)
                        }
                        // 方向没变且未到节流时间则不回调（减少回调）
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (currentMode == JoystickMode.ANALOG) {
                        // Animates back to the center and to normal scale, undoing the enlargement
                        // from ACTION_DOWN.
                        thumb.animate().x(centerX - thumb.width / 2)
                            .y(centerY - thumb.height / 2).scaleX(1f).scaleY(1f)
                            .setDuration(150).start()
                        // Release reports STOP rather than CENTER, and only if the last report was
                        // a direction; letting go inside the dead zone sends nothing more, since
                        // CENTER was already sent there.
                        if (lastDirection != JoystickDirection.CENTER) {
                            lastDirection = JoystickDirection.CENTER
                            lastAngle = 0.0
                            lastCallbackTime = 0L
                            onDirectionChange?.invoke(
                                0f, 0f, JoystickDirection.STOP, 0.0
                            )
                        }
                    }
                }
            }
            // Consuming every event keeps the rest of the gesture coming to the thumb after
            // ACTION_DOWN.
            true
        }
    }

    // 添加四按钮的监听器
    private fun setupFourButtonListeners() {
        // The vectors use screen axes, where y grows downward, matching the dx/dy signs that
        // analog mode reports.
        bindDirectionalButton(
            btnId = R.id.btn_top,
            x = 0f,
            y = -1f,  // 上箭头 y 为负值
            direction = JoystickDirection.UP
        )
        bindDirectionalButton(
            btnId = R.id.btn_right,
            x = 1f,
            y = 0f,
            direction = JoystickDirection.RIGHT
        )
        bindDirectionalButton(
            btnId = R.id.btn_down,
            x = 0f,
            y = 1f,  // 下箭头 y 为正值
            direction = JoystickDirection.DOWN
        )
        bindDirectionalButton(
            btnId = R.id.btn_left,
            x = -1f,
            y = 0f,
            direction = JoystickDirection.LEFT
        )
    }

    /**
     * 为方向按钮绑定点击/按下事件，模拟摇杆方向触发。
     */
    private fun bindDirectionalButton(btnId: Int, x: Float, y: Float, direction: JoystickDirection) {
        // A press reports a unit vector with angle 0 and no throttling, and every release or
        // cancel reports STOP; an id missing from fourBtnLayout leaves that direction without a
        // listener.
        fourBtnLayout.findViewById<View>(btnId)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 按下效果
                    v.animate().scaleX(pressScale).scaleY(pressScale).setDuration(pressAnimDurationMs).start()
                    // Pressing shows the image ending in 4 under the pk skin or in 1 otherwise;
                    // release restores the one ending in 3 or the plain name.
                    if (v is ImageView) {
                        when (btnId) {
                            R.id.btn_top -> v.setImageResource(if (isPkSkin) R.drawable.btn_top4 else R.drawable.btn_top1)
                            R.id.btn_right -> v.setImageResource(if (isPkSkin) R.drawable.btn_right4 else R.drawable.btn_right1)
                            R.id.btn_down -> v.setImageResource(if (isPkSkin) R.drawable.btn_down4 else R.drawable.btn_down1)
                            R.id.btn_left -> v.setImageResource(if (isPkSkin) R.drawable.btn_left4 else R.drawable.btn_left1)
                        }
                    }
                    onDirectionChange?.invoke(x, y, direction, 0.0)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 松开效果
                    v.animate().scaleX(normalScale).scaleY(normalScale).setDuration(pressAnimDurationMs).start()
                    if (v is ImageView) {
                        when (btnId) {
                            R.id.btn_top -> v.setImageResource(if (isPkSkin) R.drawable.btn_top3 else R.drawable.btn_top)
                            R.id.btn_right -> v.setImageResource(if (isPkSkin) R.drawable.btn_right3 else R.drawable.btn_right)
                            R.id.btn_down -> v.setImageResource(if (isPkSkin) R.drawable.btn_down3 else R.drawable.btn_down)
                            R.id.btn_left -> v.setImageResource(if (isPkSkin) R.drawable.btn_left3 else R.drawable.btn_left)
                        }
                    }
                    // 四按钮模式下松开时返回 STOP，与摇杆模式的回中保持一致
                    onDirectionChange?.invoke(0f, 0f, JoystickDirection.STOP, 0.0)
                    true
                }
                else -> false
            }
        }
    }

    // 切换为pk皮肤
    fun setPkSkin(){
        // One-way switch: nothing in this class resets isPkSkin, and later presses and mode
        // switches read it to pick images.
        isPkSkin = true
        // In four-button mode the background stays cleared; switching to ANALOG later applies the
        // pk base through updateModeVisibility.
        if (currentMode == JoystickMode.ANALOG) rootView.setBackgroundResource(R.drawable.bg_joystick_base1)
        // thumb and rootView are lateinit, so this needs onFinishInflate to have run.
        thumb.setBackgroundResource(R.drawable.bg_joystick_thumb1)
        btn_top?.setImageResource(R.drawable.btn_top3)
        btn_right?.setImageResource(R.drawable.btn_right3)
        btn_down?.setImageResource(R.drawable.btn_down3)
        btn_left?.setImageResource(R.drawable.btn_left3)
    }

    // 根据角度判断方向
    private fun getDirectionFromAngle(angleDegrees: Double): JoystickDirection {
        // Eight 45-degree sectors centred on the axes; a shared boundary goes to the earlier
        // branch, so 22.5 gives RIGHT and 67.5 gives RIGHT_DOWN. For example dx 30, dy 30 is 45
        // degrees, RIGHT_DOWN. The move handler passes angles already in 0..360, so it never
        // reaches the CENTER branch.
        return when (angleDegrees) {
            in 337.5..360.0 -> JoystickDirection.RIGHT// 0
            in 0.0..22.5 -> JoystickDirection.RIGHT // 0
            in 22.5..67.5 -> JoystickDirection.RIGHT_DOWN  // 右下
            in 67.5..112.5 -> JoystickDirection.DOWN // 下
            in 112.5..157.5 -> JoystickDirection.LEFT_DOWN  // 左下
            in 157.5..202.5 -> JoystickDirection.LEFT // 左
            in 202.5..247.5 -> JoystickDirection.LEFT_UP  // 左上
            in 247.5..292.5 -> JoystickDirection.UP // 上
            in 292.5..337.5 -> JoystickDirection.RIGHT_UP  // 右上
            else -> JoystickDirection.CENTER
        }
    }
}
