/*
 * Shows a scratch card over a grid of prizes, either played by the local user or watched read-only
 * while another player scratches. The companion's show packs the prize array, scratch number,
 * countdown and read-only flag into arguments and assigns rtcPlayer and chatManager directly on
 * the instance. In active mode, scratch moves and completion from scratchView are broadcast
 * through chatManager, and a countdown auto-scratches at zero and reports a timeout one second
 * later. In read-only mode the button is disabled, and LiveEventBus events replay the remote
 * player's moves, completion and close. Every dismissal first runs a shrink-and-fade animation,
 * and the isDismissing flag ignores repeat calls until the real dismiss has finished.
 */
package com.welrovia.wawaji.ui.dialog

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
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.DialogScratchCardBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.data.bean.BroadcastType
import com.welrovia.wawaji.data.bean.ScratchCardResult
import com.welrovia.wawaji.manager.ChatManager
import com.welrovia.wawaji.rtc.IRtcPlayer
import org.json.JSONObject

class ScratchCardDialog : DialogFragment() {

    private var _binding: DialogScratchCardBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView,
     * which is why the timeout runnable checks _binding itself.
     */
    private val binding get() = _binding!!

    private lateinit var prizeAdapter: PrizeAdapter
    private var scratchTimer: CountDownTimer? = null
    private var onContinueListener: (() -> Unit)? = null
    private var onEndListener: (() -> Unit)? = null
    private var onScratchListener: (() -> Unit)? = null
    private var onTimeOutListener: (() -> Unit)? = null
    /**
     * onStart runs again each time the fragment restarts, so this flag limits the entrance
     * animation to once per instance.
     */
    private var hasShownAnimation = false
    private var onlyRead = false
    /**
     * Set at the start of dismiss and cleared only after the framework dismiss returns, so calls
     * made while the exit animation is running return early; the timeout runnable also checks it.
     */
    private var isDismissing = false
    private var timeoutHandler: Handler? = null
    private var timeoutRunnable: Runnable? = null
    /**
     * Becomes true once scratching completes in active mode, after which scratchCard does nothing.
     */
    private var isScratched = false

    var rtcPlayer: IRtcPlayer? = null
    var chatManager: ChatManager? = null

    companion object {
        private const val ARG_PRIZE_LIST = "prize_list"
        private const val ARG_COUNTDOWN = "countdown"
        private const val ARG_SCRATCH_NUMBER = "scratch_number"
        private const val ARG_ONLY_READ = "onlyRead"

        fun show(
            context: Context,
            scratchNumber: String,
            prizeList: List<ScratchCardResult>,
            countdown: Int = 60,
            onlyRead: Boolean = false,
            rtcPlayer: IRtcPlayer? = null,
            chatManager: ChatManager? = null
        ): ScratchCardDialog {
            val dialog = ScratchCardDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArray(ARG_PRIZE_LIST, prizeList.toTypedArray())
                    putString(ARG_SCRATCH_NUMBER, scratchNumber)
                    putInt(ARG_COUNTDOWN, countdown)
                    putBoolean(ARG_ONLY_READ, onlyRead)
                }
                this.rtcPlayer = rtcPlayer
                this.chatManager = chatManager
            }
            // The cast throws ClassCastException unless the context is a FragmentActivity.
            dialog.show((context as FragmentActivity).supportFragmentManager, "ScratchCardDialog")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        _binding = DialogScratchCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Clears the window's own animation so only the view animation below plays.
        dialog?.window?.setWindowAnimations(0)

        if (!hasShownAnimation) {
            hasShownAnimation = true
            val view = binding.root
            // 16 dp converted to pixels; at density 3 the card starts 48 px below its resting
            // position.
            val distance = 16f * view.resources.displayMetrics.density

            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.alpha = 0f
            view.translationY = distance

            // A hardware layer is used only while the animation runs and is reset in the end
            // action.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .translationY(0f)
                .setDuration(260)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    view.setLayerType(View.LAYER_TYPE_NONE, null)
                }
                .start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before initViews because the branch below depends on it, and the scratch-view
        // callbacks check it whenever they fire.
        onlyRead = arguments?.getBoolean(ARG_ONLY_READ, false) ?: false

        initViews()
        setupListeners()
        setupEventBus()

        if (!onlyRead) {
            startScratchCountdown()
        } else {
            binding.btnScratch.text = "等待玩家刮奖"
            binding.btnScratch.isEnabled = false
            binding.btnScratch.alpha = 0.5f
            // In this mode the scratch view is driven only by the event-bus observers in
            // setupEventBus.
            binding.scratchView.disableScratchInteraction()
        }
    }

    private fun setupEventBus() {
        // Observers are bound to this fragment's lifecycle. The close event dismisses the dialog,
        // the complete event finishes the scratch, and the move event passes on the remote
        // player's position.
        LiveEventBus.observe<Int>(this, "rtc_reward_card_select_close_event") {
            dismiss()
        }

        LiveEventBus.observe<Int>(this, "rtc_reward_card_open_scratch_complete_event") {
            binding.scratchView.autoScratch()
        }
        LiveEventBus.observe<JSONObject>(this, "rtc_reward_card_open_scratch_move_event") { data ->
            data?.let {
                // JSONObject.getDouble throws if a key is missing; the keys match those sent by
                // the move listener in initViews.
                val xRatio = it.getDouble("xRatio").toFloat()
                val yRatio = it.getDouble("yRatio").toFloat()
                binding.scratchView.setScratchMove(xRatio, yRatio)
            }
        }
    }

    private fun initViews() {
        // A missing number falls back to "0".
        val scratchNumber = arguments?.getString(ARG_SCRATCH_NUMBER) ?: "0"
        binding.scratchView.setScratchNumber(scratchNumber)

        binding.scratchView.setOnScratchStartListener {
            onScratchListener?.invoke()
        }

        binding.scratchView.setOnScratchCompleteListener {
            // Read-only viewers do not switch button panels or re-broadcast, so completion is
            // reported only by the player who scratched.
            if (!onlyRead) {
                showScratched()
                chatManager?.sendRealTimeSequentialData(BroadcastType.OPEN_SCRATCH_COMPLETE.value, null)
            }
        }

        binding.scratchView.setOnScratchMoveListener { xRatio, yRatio ->
            if (!onlyRead) {
                val data = mapOf("xRatio" to xRatio, "yRatio" to yRatio)
                chatManager?.sendRealTimeSequentialData(BroadcastType.SCRATCH_MOVE.value, data)
            }
        }

        initRecyclerView()
        showUnscratched()
    }

    private fun initRecyclerView() {
        val prizeList = getPrizeList() ?: emptyList()
        // One or two prizes get one column each so they fill the row, and anything else uses three
        // columns; five prizes, for example, lay out as rows of 3 and 2.
        val spanCount = when (prizeList.size) {
            1 -> 1
            2 -> 2
            else -> 3
        }

        binding.recyclerViewPrizes.layoutManager = GridLayoutManager(requireContext(), spanCount)
        prizeAdapter = PrizeAdapter(R.layout.item_scratch_prize, prizeList.toMutableList())
        binding.recyclerViewPrizes.adapter = prizeAdapter
    }

    private fun onStopBroadcasting() {
        // Only the active player tells the others to close their viewers.
        if (!onlyRead) chatManager?.sendRealTimeSequentialData(BroadcastType.CLOSE_SCRATCH.value, null)
    }

    private fun setupListeners() {
        binding.btnScratch.setOnClickListener {
            scratchCard()
        }

        binding.btnEnd.setOnClickListener {
            // End and continue behave the same apart from which listener they call: each
            // broadcasts the close, calls its listener, then dismisses.
            onStopBroadcasting()
            onEndListener?.invoke()
            dismiss()
        }

        binding.btnContinue.setOnClickListener {
            onStopBroadcasting()
            onContinueListener?.invoke()
            dismiss()
        }
    }

    private fun showUnscratched() {
        isScratched = false
        binding.layoutUnscatchedButtons.visibility = View.VISIBLE
        binding.layoutScatchedButtons.visibility = View.GONE
        binding.tvTip.text = "请手动刮开奖券～"
    }

    private fun getPrizeList(): List<ScratchCardResult>? {
        // Returns null when there are no arguments or no prize array.
        return arguments?.getParcelableArray(ARG_PRIZE_LIST)?.toList() as? List<ScratchCardResult>
    }

    private fun hasWonPrize(): Boolean {
        // A prize counts as won when its rewardLevel is non-empty; an empty or missing list gives
        // false.
        return getPrizeList()?.any { !it.rewardLevel.isNullOrEmpty() } ?: false
    }

    private fun showScratched() {
        isScratched = true
        binding.layoutUnscatchedButtons.visibility = View.GONE
        binding.layoutScatchedButtons.visibility = View.VISIBLE
        // The tip is blank when no prize was won.
        binding.tvTip.text = if (hasWonPrize()) "放发至背包，请注意查收" else ""
    }

    private fun scratchCard() {
        // Prevents a second auto-scratch, for example when the timer finishes after the user has
        // already scratched.
        if (isScratched) return
        binding.scratchView.autoScratch()
    }

    private fun startScratchCountdown() {
        // The 60 fallback applies only when arguments are null; when the arguments lack the key,
        // getInt returns 0.
        val countdown = arguments?.getInt(ARG_COUNTDOWN) ?: 60

        scratchTimer = object : CountDownTimer(countdown * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms remaining shows as 59s.
                val secondsRemaining = (millisUntilFinished / 1000).toInt()
                binding.btnScratch.text = "直接刮卡 ${secondsRemaining}s"
                // The continue button counts down too, although its panel appears only after
                // scratching.
                binding.btnContinue.text = "继续游戏 ${secondsRemaining}s"
            }

            override fun onFinish() {
                // Auto-scratches at zero, which does nothing if the card is already scratched,
                // then reports the timeout one second later.
                scratchCard()
                // Give the auto-scratch a moment before reporting the timeout and closing
                timeoutHandler = Handler(Looper.getMainLooper())
                timeoutRunnable = Runnable {
                    // Skips the timeout if a dismissal is already in progress or the view is gone.
                    if (isDismissing || !isAdded || _binding == null) return@Runnable
                    onTimeOutListener?.invoke()
                    dismiss()
                }
                timeoutHandler?.postDelayed(timeoutRunnable!!, 1000)
            }
        }.start()
    }

    fun setOnScratchListener(listener: () -> Unit): ScratchCardDialog {
        this.onScratchListener = listener
        return this
    }

    fun setOnTimeOutListener(listener: () -> Unit): ScratchCardDialog {
        this.onTimeOutListener = listener
        return this
    }

    fun setOnEndListener(listener: () -> Unit): ScratchCardDialog {
        this.onEndListener = listener
        return this
    }

    fun setOnContinueListener(listener: () -> Unit): ScratchCardDialog {
        this.onContinueListener = listener
        return this
    }

    private fun performDismissAnimation(after: () -> Unit) {
        // With no view left, the callback runs at once so the dismissal still completes.
        val view = _binding?.root ?: run { after(); return }

        val distance = 12f * resources.displayMetrics.density

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        view.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(distance)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                view.setLayerType(View.LAYER_TYPE_NONE, null)
                after()
            }
            .start()
    }

    override fun dismiss() {
        // Only the first call proceeds until the current dismissal finishes.
        if (isDismissing) return
        isDismissing = true

        scratchTimer?.cancel()
        // Cancels the timer and any pending timeout so neither fires during or after the exit
        // animation.
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }

        performDismissAnimation {
            try {
                // Calls super directly, because this class's own overrides would return at once
                // while isDismissing is true. After state is saved, the state-loss variant avoids
                // the IllegalStateException that a normal dismiss would raise.
                if (isStateSaved) super.dismissAllowingStateLoss() else super.dismiss()
            } finally {
                // Resets in finally so the flag clears even if the framework dismiss throws.
                isDismissing = false
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        if (isDismissing) return
        isDismissing = true

        scratchTimer?.cancel()
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }

        // Only this path calls LiveEventBus.remove for the three keys observed in setupEventBus;
        // dismiss does not.
        LiveEventBus.remove("rtc_reward_card_select_close_event")
        LiveEventBus.remove("rtc_reward_card_open_scratch_complete_event")
        LiveEventBus.remove("rtc_reward_card_open_scratch_move_event")

        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels again for the case where the view is destroyed without passing through dismiss.
        scratchTimer?.cancel()
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }
        // Cleared after the cancels, so any callback that still runs sees a null _binding.
        _binding = null
    }

    private class PrizeAdapter(layoutResId: Int, data: MutableList<ScratchCardResult>) :
        BaseQuickAdapter<ScratchCardResult, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: ScratchCardResult) {
            val ivPrizeImage = holder.getView<ImageView>(R.id.ivPrizeImage)
            // An empty or null rewardLevel marks a losing slot and shows the no-prize drawable in
            // place of a remote image.
            val rewardLevel = item.rewardLevel ?: ""

            if (rewardLevel.isEmpty()) {
                ivPrizeImage.setImageResource(R.drawable.no_prize)
            } else {
                ivPrizeImage.loadRoundedWithBorder(
                    item.image?.trim() ?: "",
                    borderColor = android.R.color.white
                )
            }

            // Known codes are matched after trimming. Any other non-blank level gets 赏 appended
            // untrimmed, so "A" becomes "A赏", and null or blank shows 遗憾. A whitespace-only level
            // still loads the image but is labelled 遗憾.
            val levelText = when (item.rewardLevel?.trim()) {
                "MIDDLE" -> "半程赏"
                "LAST" -> "最终赏"
                "FEIQIU" -> "非酋赏"
                else -> item.rewardLevel?.takeIf { it.isNotBlank() }?.let { "$it赏" } ?: "遗憾"
            }
            holder.setText(R.id.tvPrizeLevel, levelText)
            // A null or empty storeName shows the encouragement text.
            holder.setText(R.id.tvPrizeName, (item.storeName ?: "").ifEmpty { "再接再厉～" })
        }
    }
}
