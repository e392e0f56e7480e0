/*
 * Runs the spinning-wheel page inside a parent WheelSpinnerDialog. It reads its arguments, plays
 * the wheel's video through rtcPlayer and shows power and time sliders that bounce on their own
 * until a value is taken. For the player role, a tap on the start button or the end of a 10-second
 * countdown freezes the sliders, signs the chosen values and asks WheelPageViewModel to start the
 * spinner. On success, the values are broadcast through chatManager. LiveEventBus events for the
 * result, start, stop and close move every role toward the upload panel or close the dialog.
 * rtcPlayer and chatManager are set from outside, and every use of them is a null-safe call.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.spinner

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentWheelPageBinding
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView
import com.welrovia.wawaji.feature.room.vm.WheelPageViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.utils.VibrationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 转盘游戏页面
 */

class WheelPageFragment : Fragment() {

    /**
     * Holds a binding only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentWheelPageBinding? = null
    /**
     * Throws if read while _binding is null, so view code must run inside the view lifecycle.
     */
    private val binding get() = _binding!!
    /**
     * Used only through safe calls, so no video plays while this is unset.
     */
    var rtcPlayer: IRtcPlayer? = null
    /**
     * When this is null, broadcasts to other clients are skipped without any error.
     */
    var chatManager: ChatManager? = null

    //----------------------------------------------------------------
    // 数据
    //----------------------------------------------------------------
    private lateinit var viewModel: WheelPageViewModel
    /**
     * Filled from arguments in onViewCreated. When it is null, startVideo returns at once.
     */
    private var spinnerPullStreamId: String? = null
    /**
     * Passed unchanged to startSpinner.
     */
    private var encryptedResult: String? = null
    /**
     * When this is null, execute returns before any request is made.
     */
    private var roomId: String? = null
    private var billId: String?=null
    /**
     * The fallback 3 is used when the argument is missing. setupUI, the event handlers and the
     * countdown actions compare this value against GameDialogStatusType codes.
     */
    private var role = 3
    /**
     * At most one countdown is live, because startCountDown cancels the previous job first.
     */
    private var countDownJob: Job? = null
    /**
     * Becomes true only after a start request succeeds, so the auto-start countdown does not fire
     * a second request.
     */
    private var isStart = false

    companion object {

        private const val TAG = "WheelPageFragment"

        // 进度条常量
        private const val POWER_MIN = 50
        /**
         * The power slider bounces across 50..100. A one-way sweep takes 50 steps × 25 ms = 1.25
         * s.
         */
        private const val POWER_MAX = 100
        /**
         * This is the delay between power slider ticks.
         */
        private const val POWER_INTERVAL_MS = 25L
        /**
         * The time slider bounces across 3..10 at 50 ms per tick.
         */
        private const val TIME_MIN = 3
        private const val TIME_MAX = 10
        /**
         * This is the delay between time slider ticks.
         */
        private const val TIME_INTERVAL_MS = 50L

        // 倒计时常量
        private const val START_COUNTDOWN_SECONDS = 10
        private const val TIMEOUT_EXTRA_SECONDS = 5
        /**
         * startCountDown uses these keys to choose what runs when the countdown ends.
         */
        private const val START_SPINNER = "start_spinner"
        private const val TIME_OUT = "time_out"
        private const val CANCEL_SPINNER = "cancel_spinner"

        // Bundle参数键
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_BILL_ID = "billId"
        private const val ARG_SPINNER_PULL_STREAM_ID = "spinner_pull_stream_id"
        private const val ARG_ROLE = "ONLY_ROLE"
        private const val ARG_ENCRYPTED_RESULT = "encryptedResult"
        /**
         * Stores every value in the arguments Bundle, so the fragment can rebuild them when it is
         * recreated.
         */
        fun newInstance(
            roomId: String?,
            spinnerPullStreamId: String?=null,
            role:Int,
            encryptedResult:String?=null,
            billId: String? = null
        ): WheelPageFragment {
            return WheelPageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_SPINNER_PULL_STREAM_ID, spinnerPullStreamId)
                    // The role is always written. The fallback of 3 in onViewCreated therefore
                    // only applies when arguments are absent.
                    putInt(ARG_ROLE,  role)
                    putString(ARG_ENCRYPTED_RESULT, encryptedResult)
                    putString(ARG_BILL_ID,  billId)
                }
            }
        }
    }

    //----------------------------------------------------------------
    // 视图生命周期方法
    //----------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = FragmentWheelPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Arguments must be read before setupUI, since setupUI branches on role. The viewModel must
     * exist before observeViewModel binds to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //获取参数
        roomId = arguments?.getString(ARG_ROOM_ID)
        billId = arguments?.getString(ARG_BILL_ID)
        spinnerPullStreamId = arguments?.getString(ARG_SPINNER_PULL_STREAM_ID)
        encryptedResult = arguments?.getString(ARG_ENCRYPTED_RESULT)
        // The Elvis fallback covers a null arguments Bundle. getInt's own default covers a missing
        // key.
        role = arguments?.getInt(ARG_ROLE, 3) ?: 3
        // Scoped to this fragment, so the start and snapshot states are tied to this page only.
        viewModel = ViewModelProvider(this)[WheelPageViewModel::class.java]

        initViews()
        setupListeners()
        // Starts the slider animations and the auto-start countdown for non-CHECK roles.
        setupUI()
        startVideo()
        // Observers use viewLifecycleOwner, so they stop delivering events once the view is
        // destroyed.
        setupEventBus()
        observeViewModel()
    }


    private fun setupEventBus() {

        // The player relays STOP_TURNTABLE to the other clients. Every role then cancels the
        // countdown, so a pending auto-start cannot fire after the result has arrived.
        LiveEventBus.observe(viewLifecycleOwner, "spinning_wheel_winning_results") { _: Int? ->

            if (role == GameDialogStatusType.PLAYER.code) {
                //通知观众停止旋转
                chatManager?.sendTurntableTransparentMessage(
                    BroadcastType.STOP_TURNTABLE.value,
                    null
                )
            }
            // 停止倒计时
            stopCountDown()
            //显示审核上传流程
            showUploadUi()

        }
        LiveEventBus.observe(viewLifecycleOwner, "rtc_turntable_close_event") { _: String? ->
            Log.d("LiveEventBus", "close")
            // Only the audience closes here.
            if (role == GameDialogStatusType.AUDIENCE.code) {
                (parentFragment as? WheelSpinnerDialog)?.closeDialog()
            }
        }

        // 转盘停止旋转
        LiveEventBus.observe(viewLifecycleOwner, "rtc_turntable_stop_turntable_event") { _: String? ->
            showUploadUi()
        }

        // 转盘开始旋转
        LiveEventBus.observe(viewLifecycleOwner, "rtc_turntable_start_turntable_event") { parameter: JSONObject? ->
            stopAllAutoProgress()
            // optInt returns 0 for a missing key. The TIME_MIN and POWER_MIN fallbacks below
            // therefore apply only when the whole parameter is null. For example, {"speed":90}
            // gives power 90 and time 0.
            val power = parameter?.optInt("speed")
            val time = parameter?.optInt("seconds")
            // Freezes the local sliders on the values the player sent, after stopAllAutoProgress
            // has halted the bouncing.
            binding.timeProgress.setProgress(time ?: TIME_MIN)
            binding.powerProgress.setProgress(power ?: POWER_MIN)
            binding.tvDown.visibility = View.GONE
            // Swaps the start button image to the waiting image, the same one used after a
            // successful local start.
            binding.startBg.setImageResource(R.drawable.wait_wheel_btn)


        }

    }

    /**
     * Swaps the game or tips panel for the upload panel. It is reached from the result event, the
     * stop event and the TIME_OUT countdown.
     */
    fun showUploadUi() {
        binding.gamePanel.visibility = View.GONE
        binding.llTipsPanel.visibility = View.GONE
        binding.uploadPanel.visibility = View.VISIBLE
            ToastUtil.showLongInCenter(
                requireContext(), "审核预计30分钟内完成，审核通过后奖品发放至背包。"
            )
    }


    /**
     * Runs on the main dispatcher and ticks once per second for `time` seconds before the end
     * action runs. For example, 10 shows "10s" down to "1s" and acts after about 10 s, while 0
     * acts at once. stopCountDown cancels the job at delay. The resulting CancellationException
     * lands in the inner catch and is logged, so the end action does not run.
     */
    private fun startCountDown(time: Int, type: String) {
        try {
            // 取消之前的任务
            stopCountDown()

            // 在协程中执行倒计时
            countDownJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    for (i in 0 until time) {
                        val remainingSeconds = time - i

                        if (type == START_SPINNER) {
                            // Only START_SPINNER updates the label. The other types count down
                            // silently.
                            binding.tvDown.text = "${remainingSeconds}s自动开启"
                        }

                        // 延迟1秒
                        kotlinx.coroutines.delay(1000)

                    }

                    // 执行倒计时结束的操作
                    when (type) {
                        START_SPINNER -> {
                            // 玩家未启动时自动启动转盘
                            if (role == GameDialogStatusType.PLAYER.code&&!isStart) {
                                // The type string only reaches the log inside execute. The tap
                                // handler passes "1" instead.
                                execute("2")
                                (parentFragment as? WheelSpinnerDialog)?.showClose()

                            }
                        }

                        TIME_OUT -> {
                            // Only the player notifies the others. Every role then switches to the
                            // upload panel.
                            if (role == GameDialogStatusType.PLAYER.code) {
                                //通知观众方玩家超时
                                chatManager?.sendTurntableTransparentMessage(
                                    BroadcastType.STOP_TURNTABLE.value,
                                    null
                                )
                            }
                            // 结束魔法转盘，开始上传截图
                            showUploadUi()
                        }

                        CANCEL_SPINNER -> {
                            // Only the player broadcasts CLOSE. Every role closes its own dialog.
                            if (role == GameDialogStatusType.PLAYER.code) {
                                //通知观众方关闭转盘
                                chatManager?.sendTurntableTransparentMessage(
                                    BroadcastType.CLOSE.value,
                                    null
                                )
                            }
                            // 关闭魔法转盘
                            (parentFragment as? WheelSpinnerDialog)?.closeDialog()
                        }


                    }
                } catch (e: Exception) {
                    Log.e(TAG, "倒计时过程中出现异常: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动倒计时失败: ${e.message}")
        }
    }

    /**
     * Safe to call when no job exists. Clearing the field lets a later startCountDown begin fresh.
     */
    private fun stopCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    //----------------------------------------------------------------
    // 视频相关方法
    //----------------------------------------------------------------

    private fun initViews() {
    }


    private fun setUploadBtnIsClickable(b: Boolean) {


    }


    private fun startVideo() {
        // Without a stream id, no video is started.
        val pullStreamId = spinnerPullStreamId ?: return
        // post defers playback to the view's message queue, so the player receives the view after
        // it is attached.
        binding.spinnerView.post {
            rtcPlayer?.startPlayingStream(pullStreamId, binding.spinnerView, true)
        }
    }

    //----------------------------------------------------------------
    // 生命周期方法
    //----------------------------------------------------------------

    override fun onDestroy() {
        // Also runs when only the fragment is destroyed, ending a countdown that outlived
        // onDestroyView.
        stopCountDown() // 释放倒计时资源
        super.onDestroy()

    }

    //----------------------------------------------------------------
    // 监听器和UI设置
    //----------------------------------------------------------------

    private fun setupListeners() {
        // Taps from non-player roles do nothing, even though the button is shown for them.
        ButtonScaleUtil.addScaleEffect(binding.flStart) {
            if (role == GameDialogStatusType.PLAYER.code) {
                (parentFragment as? WheelSpinnerDialog)?.showClose()
                execute("1")

            }
        }
    }

    /**
     * Ignored on a fast repeat click. Otherwise it vibrates, stops both sliders so their shown
     * values stay fixed, signs the values and calls startSpinner.
     */
    fun execute(type: String) {
        Log.e("execute", type)
        if (com.welrovia.wawaji.shared.utils.ClickHelper.isFastClick()) {
            Log.d("ClickHelper", "快速点击拦截了")
            return
        }
        VibrationUtil.success(requireActivity())
        stopAllAutoProgress()
        // These are the values the sliders show at the moment they stop. They are the ones sent
        // and signed.
        var time = binding.timeProgress.getProgress()
        var power = binding.powerProgress.getProgress()
        // This is milliseconds since the epoch. The same value goes with the request as a string,
        // matching the one that was hashed.
        val timestamp = java.util.Date().time
        // The MD5 input is power, time and timestamp joined by underscores, followed by a fixed
        // suffix. For example, power 80, time 4 and timestamp t give "80_4_t_" and then the
        // suffix.
        val sign = com.garlator.lib_base.utils.MD5Util.encrypt(
            "${power}_${time}_${timestamp}_SIGN_SALT_PLACEHOLDER"
        )
        // 调用启动转盘接口
        val roomId = roomId ?: return
        // On success, startSpinnerState's handler reads the sliders again and broadcasts speed and
        // seconds. The sliders were frozen above, so those values equal the ones sent here. The
        // handler also disables the start button and sets isStart.
        viewModel.startSpinner(
            roomId, time, power,   encryptedResult, sign,  timestamp.toString()
        )

    }

    //----------------------------------------------------------------
    // ViewModel观察
    //----------------------------------------------------------------

    private fun observeViewModel() {
        // 观察保存快照接口状态

        viewModel.saveSnapshotLive.bind(
            this,
            onLoading = { LoadingManager.showLoading(requireActivity(), "上传中...") },
            onSuccess = { _ ->
                LoadingManager.hideLoading()

                ToastUtil.showLongInCenter(requireActivity(), "已收到中奖截图将在30分钟之内中审核，审核通过在背包中查看礼品")
                //通知观众方关闭转盘
                chatManager?.sendTurntableTransparentMessage(
                    BroadcastType.CLOSE.value,
                    null
                )
                // 关闭魔法转盘
                (parentFragment as? WheelSpinnerDialog)?.closeDialog()
            },
            onError = { errorMsg ->
                setUploadBtnIsClickable(true)
                LoadingManager.hideLoading()
                CustomToastUtil.showError(requireActivity(), errorMsg ?: "上传失败")
            }

        )

        // 观察启动转盘接口状态

        viewModel.startSpinnerState.bind(
            this,
            onLoading = { LoadingManager.showLoading(requireActivity(), "启动中...") },
            onSuccess = { _ ->
                LoadingManager.hideLoading()
                //通知观众方开始旋转
                val power = binding.powerProgress.getProgress()
                val time = binding.timeProgress.getProgress()
                val parameters = mapOf("speed" to power, "seconds" to time)
                chatManager?.sendTurntableTransparentMessage(
                    BroadcastType.START_TURNTABLE.value,
                    parameters
                )
                binding.tvDown.visibility = View.GONE
                binding.startBg.setImageResource(R.drawable.wait_wheel_btn)
                binding.flStart.setClickable(false)
                binding.flStart.setEnabled(false)
                isStart = true
            },
            onError = { errorMsg ->
                LoadingManager.hideLoading()
                ToastUtil.showShort(requireActivity(), errorMsg ?: "转动失败")
            }
        )
    }

    //----------------------------------------------------------------
    // UI设置方法
    //----------------------------------------------------------------

    private fun setupUI() {
        // 审核状态隐藏转盘和上传截图按钮
        if (role == GameDialogStatusType.CHECK.code) {
            // In the CHECK role, the tips panel replaces the game panel. No sliders animate and no
            // countdown starts.
            setUploadBtnIsClickable(false)
            binding.flStart.setAlpha(0.5f)
            binding.gamePanel.visibility = View.GONE
            binding.llTipsPanel.visibility = View.VISIBLE
        } else {
            binding.gamePanel.visibility = View.VISIBLE
            binding.llTipsPanel.visibility = View.GONE
            // 设置进度条范围
            binding.powerProgress.setRange(POWER_MIN, POWER_MAX)
            // This starting value is shown only until the first animation tick moves the slider to
            // POWER_MIN.
            binding.powerProgress.setProgress(80)
            binding.powerProgress.setStartText(POWER_MIN.toString())
            binding.powerProgress.setEndText(POWER_MAX.toString())

            binding.timeProgress.setRange(TIME_MIN, TIME_MAX)
            // Like the power slider, this starting value is overwritten by the first tick at
            // TIME_MIN.
            binding.timeProgress.setProgress(4)
            binding.timeProgress.setUnit("s")
            binding.timeProgress.setStartText("${TIME_MIN}s")
            binding.timeProgress.setEndText("${TIME_MAX}s")

            // 非玩家置灰启动转盘按钮
            if (role != GameDialogStatusType.PLAYER.code) {
                // Non-player roles still see the animation and the countdown. The button is only
                // dimmed, and the tap handler ignores them.
                setUploadBtnIsClickable(false)
                binding.flStart.setAlpha(0.5f)
            }
            // 动画
            startAutoProgress(
                binding.powerProgress,
                POWER_MIN,
                POWER_MAX,
                POWER_INTERVAL_MS,
                "speed"
            )
            // The trailing string is accepted by startAutoProgress but not used by it.
            startAutoProgress(binding.timeProgress, TIME_MIN, TIME_MAX, TIME_INTERVAL_MS, "time")
            // 启动自动开启倒计时
            startCountDown(START_COUNTDOWN_SECONDS, START_SPINNER)

        }
    }

    //----------------------------------------------------------------
    // 进度条动画控制
    //----------------------------------------------------------------

    private data class ProgressTask(
        val handler: Handler,
        var runnable: Runnable,
        var current: Int,
        val min: Int,
        val max: Int,
        val intervalMs: Long,
        val target: FancyProgressView
    )

    // 存储进度条任务的映射
    private val progressTasks = mutableMapOf<FancyProgressView, ProgressTask>()

    /**
     * 启动自动进度条动画
     */
    private fun startAutoProgress(
        target: FancyProgressView,
        min: Int,
        max: Int,
        intervalMs: Long = 1000L,
        type: String
    ) {
        // 先停止该进度条已有的任务
        stopAutoProgress(target)

        /**
         * Each task gets its own Handler, so removeCallbacksAndMessages(null) clears only that
         * slider's ticks.
         */
        val handler = Handler(Looper.getMainLooper())
        var current = min
        /**
         * This is captured by the runnable, so the bounce direction persists between ticks.
         */
        var direction = 1 // 1=递增, -1=递减

        /**
         * The empty runnable is replaced right below, because the real runnable needs a reference
         * to this task.
         */
        val task = ProgressTask(handler, {}, current, min, max, intervalMs, target)


        // 存储runnable
        task.runnable = object : Runnable {
            // Each tick shows current and then steps it. For min 3 and max 10, the display runs
            // 3,4,…,10,9,…,3, and the reversal happens when a step reaches a bound. A full cycle
            // is 14 ticks, which is 700 ms at 50 ms per tick.
            override fun run() {
                task.target.setProgress(task.current)

                // 根据方向更新进度值
                task.current += direction

                // 检查边界并改变方向
                when {
                    // power: 50-->100-->50循环
                    task.current >= task.max -> {
                        // Clamps to the bound so the next tick shows it exactly once before
                        // turning back.
                        task.current = task.max
                        direction = -1
                    }

                    task.current <= task.min -> {
                        task.current = task.min
                        direction = 1
                    }
                }

                // The runnable reschedules itself indefinitely. Only removing the handler's
                // callbacks ends it.
                task.handler.postDelayed(this, task.intervalMs)
            }
        }

        /**
         * The map keeps at most one task per view, because stopAutoProgress ran before this.
         */
        progressTasks[target] = task


        // 间隔一次后开始
        handler.postDelayed(task.runnable, intervalMs)
    }

    /**
     * 停止指定进度条的自动动画
     */
    private fun stopAutoProgress(target: FancyProgressView) {
        // Does nothing if this view has no task.
        progressTasks.remove(target)?.let { task ->
            task.handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 停止所有进度条动画
     */
    private fun stopAllAutoProgress() {
        // Copies the tasks before clearing the map, then cancels each handler from the copy.
        val tasks = progressTasks.values.toList()
        progressTasks.clear()

        for (task in tasks) {
            task.handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The runnables write to the slider views directly, so ticks are removed before the
        // binding is released.
        stopAllAutoProgress()
        _binding = null
    }
}
