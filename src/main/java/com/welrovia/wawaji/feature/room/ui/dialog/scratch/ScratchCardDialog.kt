/*
 * Shows a scratch card with a prize grid that the local player can scratch by hand, with the
 * button, or when a countdown runs out; read-only instances instead replay scratch moves,
 * completion and close events that arrive through LiveEventBus. show() packs the prize list,
 * number, countdown, read-only flag and tips into the arguments, then onViewCreated reads them,
 * builds the views, wires listeners and either starts the countdown or locks interaction. When the
 * player's card is fully scratched, the button groups switch and move and complete events go out
 * as room transparent messages through chatManager. dismiss and dismissAllowingStateLoss share the
 * isDismissing guard, cancel the timer and pending timeout, and play an exit animation before the
 * real dismissal.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.scratch

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.garlator.lib_base.ext.loadRoundedWithBorder
import com.garlator.lib_base.utils.LiveEventBus
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogScratchCardBinding
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.data.bean.ScratchCardPrize
import org.json.JSONObject

/**
 * 在线刮刮卡信息面板
 *
 * 功能特性：
 * - 倒计时结束后自动刮卡（默认60秒）
 * - 自动刮卡1秒后超时退出并触发超时回调
 */
class ScratchCardDialog : DialogFragment() {

    private var _binding: DialogScratchCardBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so code that can run later, such as the
     * timeout runnable, checks _binding first.
     */
    private val binding get() = _binding!!

    private var prizeAdapter: PrizeAdapter? = null

    // 刮卡按钮相关
    private var scratchTimer: CountDownTimer? = null           // 刮卡按钮倒计时
    private var isScratched = false                           // 是否已刮卡
    /**
     * Read from the arguments in onViewCreated; when true, no countdown starts and no scratch,
     * move or close messages are sent.
     */
    private var onlyRead = false                              // 是否只读模式

    // 回调
    private var onEndListener: (() -> Unit)? = null

    private var onContinueListener: (() -> Unit)? = null

    private var onScratchListener: (() -> Unit)? = null

    private var onTimeOutListener: (() -> Unit)? = null

    /**
     * Handler and runnable are kept as fields so that dismiss and onDestroyView can remove a
     * timeout that is still pending.
     */
    private var timeoutHandler: Handler? = null
    private var timeoutRunnable: Runnable? = null


    /**
     * Limits the entry animation to the first onStart, so later onStart calls leave the view in
     * its final state.
     */
    private var hasShownAnimation = false
    /**
     * Set for the whole exit animation so that repeated dismiss calls return at once; it is
     * cleared in a finally block after the real dismissal.
     */
    private var isDismissing = false

    var rtcPlayer: IRtcPlayer? = null

    /**
     * Every send goes through a safe call, so when this is null no move, complete or close
     * messages are sent.
     */
    var chatManager: ChatManager? = null

    companion object {
        private const val ARG_PRIZE_LIST = "prize_list"
        private const val ARG_SCRATCH_NUMBER = "scratch_number"
        private const val ARG_COUNTDOWN = "countdown"
        private const val ARG_ONLY_READ = "onlyRead"
        private const val ARG_TIPS = "tips"



        /**
         * 显示刮卡弹窗
         */
        fun show(
            context: Context,
            scratchNumber: String,
            prizeList: List<ScratchCardPrize>,
            tips: String?,
            countdown: Int = 60,
            onlyRead: Boolean = false,
            rtcPlayer: IRtcPlayer? = null,
            chatManager: ChatManager? = null
        ): ScratchCardDialog {
            // The context must be a FragmentActivity or the cast throws; the listener setters can
            // be chained on the returned instance after show.
            return ScratchCardDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArray(ARG_PRIZE_LIST, prizeList.toTypedArray())
                    putString(ARG_SCRATCH_NUMBER, scratchNumber)
                    putInt(ARG_COUNTDOWN, countdown)
                    putBoolean(ARG_ONLY_READ, onlyRead)
                    putString(ARG_TIPS, tips)
                }
                // These references are plain fields, not arguments, so a fragment the system
                // recreates from its arguments has them as null.
                this.rtcPlayer = rtcPlayer
                this.chatManager = chatManager
                show((context as FragmentActivity).supportFragmentManager, "ScratchCardDialog")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogScratchCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 禁用系统默认动画，直接用view动画
        dialog?.window?.setWindowAnimations(0)
        if (!hasShownAnimation) {
            hasShownAnimation = true
            val targetView = binding.root
            // Converts 16dp to pixels: at density 3 the view starts 48px below its final position.
            val slideDistance = 16f * targetView.resources.displayMetrics.density // ~16dp

            // 初始状态（动画起点）
            targetView.scaleX = 0.5f
            targetView.scaleY = 0.5f
            targetView.alpha = 0f
            targetView.translationY = slideDistance

            // The hardware layer is used only while the animation runs and is removed in the end
            // action.
            targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            targetView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .translationY(0f)
                .setDuration(260)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    targetView.setLayerType(View.LAYER_TYPE_NONE, null)
                }
                .start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close the dialog; only the buttons, the close
        // event or the timeout do.
        isCancelable = false
        onlyRead = arguments?.getBoolean(ARG_ONLY_READ) ?: false
        initViews()
        setupListeners()
        setupEventBus()

        if (!onlyRead) {
            startScratchCountdown()
        }else{
            //只读模式，禁用刮奖按钮
            binding.btnScratch.text = "等待玩家刮奖"
            binding.btnScratch.isEnabled = false
            binding.btnScratch.alpha = 0.5f
            // 禁用刮奖视图触摸事件
            binding.scratchView.disableScratchInteraction()
        }
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop delivering after onDestroyView
     * and never touch a null binding.
     */
    private fun setupEventBus() {
        //关闭刮刮卡操作
        LiveEventBus.observe<Int>(viewLifecycleOwner, "rtc_reward_card_select_close_event"){
            // Goes through the overridden dismiss, so the exit animation plays and the timer is
            // cancelled.
            dismiss()
        }

        //消息刮卡完成
        LiveEventBus.observe<Int>(viewLifecycleOwner, "rtc_reward_card_open_scratch_complete_event"){
            // In read-only mode this fires the complete listener, but its onlyRead check keeps the
            // result view off and stops the event from being sent again.
            binding.scratchView.autoScratch()
        }

        //消息刮卡移动
        LiveEventBus.observe<JSONObject>(viewLifecycleOwner, "rtc_reward_card_open_scratch_move_event"){
            if (it!=null){
                // getDouble throws if either key is missing; the keys match the ones the move
                // listener below sends.
                val xRatio = it.getDouble("xRatio").toFloat()
                val yRatio = it.getDouble("yRatio").toFloat()
                binding.scratchView.setScratchMove(xRatio,yRatio)
            }
        }
    }

    private fun initViews() {
        // 设置刮卡视图的刮奖数字
        val scratchNumber = arguments?.getString(ARG_SCRATCH_NUMBER) ?: "0"
        binding.scratchView.setScratchNumber(scratchNumber)

        //刮卡开始
        binding.scratchView.setOnScratchStartListener {
            // Fires in both modes, unlike the move and complete handlers.
            onScratchListener?.invoke()
        }

        //刮卡完成
        binding.scratchView.setOnScratchCompleteListener {
            // Only the player's instance switches to the result buttons and announces completion.
            if (!onlyRead) {
                // 刮奖完成显示结果
                showScratched()
                // 通知外部刮奖完成
                chatManager?.sendRoomSendTransparentMessage(
                    BroadcastType.OPEN_SCRATCH_COMPLETE.value,
                    null
                )
            }
        }

        //刮卡移动
        binding.scratchView.setOnScratchMoveListener { x, y ->
            if (!onlyRead) {
                // 通知外部刮奖移动
                val json = mapOf(
                    "xRatio" to x,
                    "yRatio" to y
                )
                // The view's coordinates go out as xRatio and yRatio, the same keys the move
                // observer reads back.
                chatManager?.sendRoomSendTransparentMessage(
                    BroadcastType.SCRATCH_MOVE.value,
                    json
                )
            }
        }

        // 初始化奖品列表
        initRecyclerView()

        // 默认显示未刮开状态
        showUnscratched()
    }

    private fun initRecyclerView() {
        val prizeList = getPrizeList() ?: emptyList()
        // 根据奖品数量设置列数：1个1列，2个2列，其余3列
        val spanCount = when (prizeList.size) {
            1 -> 1
            2 -> 2
            else -> 3
        }
        binding.recyclerViewPrizes.layoutManager = GridLayoutManager(requireContext(), spanCount)
        // The adapter gets its own mutable copy of the list.
        prizeAdapter = PrizeAdapter(R.layout.item_scratch_prize, prizeList.toMutableList())
        binding.recyclerViewPrizes.adapter = prizeAdapter
    }

    /**
     * 停止广播
     */
    private fun onStopBroadcasting() {
        // Read-only viewers send no close message when they press end or continue.
        if (!onlyRead) {
            chatManager?.sendRoomSendTransparentMessage(BroadcastType.CLOSE_SCRATCH.value, null)
        }
    }

    private fun setupListeners() {
        binding.btnScratch.setOnClickListener {
            scratchCard()
        }

        // Order is broadcast, then callback, then the animated dismiss.
        binding.btnEnd.setOnClickListener {
            //停止广播
            onStopBroadcasting()
            onEndListener?.invoke()
            dismiss()
        }

        binding.btnContinue.setOnClickListener {
            //停止广播
            onStopBroadcasting()
            onContinueListener?.invoke()
            dismiss()
        }
    }

    /**
     * 显示未刮开状态
     */
    private fun showUnscratched() {
        isScratched = false
        binding.layoutUnscatchedButtons.visibility = View.VISIBLE
        binding.layoutScatchedButtons.visibility = View.GONE
        // The tip text differs between player and read-only viewer.
        binding.tvTip.text = if (!onlyRead) "请手动刮开奖券～" else "待玩家手动刮开奖券～"
    }

    /**
     * 获取奖品列表
     */
    @Suppress("UNCHECKED_CAST")
    private fun getPrizeList(): List<ScratchCardPrize>? {
        // Returns null when the array is absent; each call reads the arguments again instead of
        // caching.
        return arguments?.getParcelableArray(ARG_PRIZE_LIST)?.toList() as? List<ScratchCardPrize>
    }

    /**
     * 检查是否获得奖品（rewardLevel非空）
     */
    private fun hasWonPrize(): Boolean {
        return getPrizeList()?.any { !it.rewardLevel.isNullOrEmpty() } == true
    }

    /**
     * 显示已刮开状态（切换为刮开后的按钮组）
     */
    private fun showScratched() {
        // Once true, later button presses and the countdown finish no longer trigger autoScratch.
        isScratched = true
        binding.layoutUnscatchedButtons.visibility = View.GONE
        binding.layoutScatchedButtons.visibility = View.VISIBLE
        // 更新提示文字为传入的提示
        binding.tvTip.text = arguments?.getString(ARG_TIPS) ?: ""
    }

    /**
     * 刮卡（点击刮卡按钮）
     */
    private fun scratchCard() {
        if (!isScratched) {
            binding.scratchView.autoScratch()
        }
    }

    /**
     * 开始刮卡倒计时
     */
    private fun startScratchCountdown() {
        // getInt gives 0 for a missing key when the arguments exist, so the 60 only applies when
        // the arguments are null; for 60, the timer runs 60000ms with 1000ms ticks.
        val countdownSeconds = arguments?.getInt(ARG_COUNTDOWN) ?: 60
        val countdownMillis = countdownSeconds * 1000L

        scratchTimer = object : CountDownTimer(countdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400ms remaining shows as 59s.
                val seconds = (millisUntilFinished / 1000).toInt()
                // 更新刮卡按钮显示倒计时
                binding.btnScratch.text = "直接刮卡 ${seconds}s"
                // 更新继续游戏按钮显示倒计时
                binding.btnContinue.text = "继续游戏 ${seconds}s"
            }

            // Runs even if the card was already scratched; then scratchCard does nothing and only
            // the timeout is scheduled.
            override fun onFinish() {
                // 倒计时结束后自动刮卡
                scratchCard()
                // 刮卡1秒后超时退出
                timeoutHandler = Handler(Looper.getMainLooper())
                timeoutRunnable = Runnable {
                    // Skips the callback if a dismissal is running or the view is gone, so a late
                    // runnable neither reports a timeout nor dismisses twice.
                    if (!isDismissing && isAdded && _binding != null) {
                        onTimeOutListener?.invoke()
                        dismiss()
                    }
                }
                timeoutHandler?.postDelayed(timeoutRunnable!!, 1000)
            }
        }.also { it.start() }
    }

    /**
     * 设置刮卡开始回调
     */
    fun setOnScratchListener(listener: () -> Unit): ScratchCardDialog {
        // Each setter returns this for chaining; a listener is read when its event fires, so it
        // only needs to be set before then.
        this.onScratchListener = listener

        return this
    }

    fun setOnTimeOutListener(listener: () -> Unit): ScratchCardDialog {
        this.onTimeOutListener = listener

        return this
    }

    /**
     * 设置结束游戏回调
     */
    fun setOnEndListener(listener: () -> Unit): ScratchCardDialog {
        this.onEndListener = listener

        return this
    }

    /**
     * 设置继续游戏回调
     */
    fun setOnContinueListener(listener: () -> Unit): ScratchCardDialog {
        this.onContinueListener = listener

        return this
    }

    /**
     * 退出动画：
     * 向下滑动，同时缩小（1.0→0.5）和淡出，结束后执行回调
     */
    private fun performDismissAnimation(onComplete: () -> Unit) {
        // If the view is already gone, the dismissal goes ahead at once without animating.
        val targetView = _binding?.root ?: run {
            onComplete()
            return
        }

        // The exit slide is 12dp, a little shorter than the 16dp entry slide.
        val slideDistance = 12f * resources.displayMetrics.density

        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        targetView.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(slideDistance)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                targetView.setLayerType(View.LAYER_TYPE_NONE, null)
                onComplete()
            }
            .start()
    }

    /**
     * Calls the superclass dismissAllowingStateLoss, which skips the override below and its guard,
     * and does not throw when the state is already saved.
     */
    override fun dismiss() {
        if (isDismissing) return
        isDismissing = true
        scratchTimer?.cancel()
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }

    /**
     * Same path as dismiss, so either entry point runs the cancel, animation and guard once.
     */
    override fun dismissAllowingStateLoss() {
        if (isDismissing) return
        isDismissing = true
        scratchTimer?.cancel()
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }

    /**
     * Cancelling here stops onTick from writing to a view whose binding is about to be cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scratchTimer?.cancel()
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }
        _binding = null
    }

    // 奖品适配器
    private class PrizeAdapter(
        layoutResId: Int,
        data: MutableList<ScratchCardPrize>
    ) : BaseQuickAdapter<ScratchCardPrize, BaseViewHolder>(layoutResId, data) {

        /**
         * A prize with an empty rewardLevel shows the no_prize drawable; otherwise its trimmed
         * image URL loads with a white border.
         */
        override fun convert(holder: BaseViewHolder, item: ScratchCardPrize) {
            val imageView = holder.getView<ImageView>(R.id.ivPrizeImage)

            if (item.rewardLevel.orEmpty().isEmpty()) {
                imageView.setImageResource(R.drawable.no_prize)
            } else {
                imageView.loadRoundedWithBorder(
                    url = item.image.orEmpty().trim(),
                    borderColor = android.R.color.white
                )
            }

            // Known codes map to fixed labels; any other non-blank level, such as "A", becomes
            // "A赏", while null or blank gives "遗憾". A whitespace-only level still loads the image
            // but gets the "遗憾" label.
            val label = when (item.rewardLevel?.trim()) {
                "MIDDLE" -> "半程赏"
                "LAST" -> "最终赏"
                "BAODI" -> "保赏"
                "FEIQIU" -> "非酋赏"
                else -> if (!item.rewardLevel.isNullOrBlank()) item.rewardLevel + "赏" else "遗憾"
            }
            holder.setText(R.id.tvPrizeLevel, label)

            // A null or empty store name shows the encouragement text instead.
            val name = item.storeName ?: ""
            holder.setText(R.id.tvPrizeName, name.ifEmpty { "再接再厉～" })
        }
    }
}
