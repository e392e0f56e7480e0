/*
 * Shows a dialog with two swipeable pages: a grid of selectable cells and a prize pool. In
 * interactive mode (onlyRead false) it also runs a 60-second countdown and sends the user's
 * paging, selection and scroll to ChatManager as broadcast events. show packs the arguments, and
 * onCreate reads them and subscribes to the page and close events on LiveEventBus. onStart plays
 * the entry animation, and data for the current pager page loads only after it ends. The adapter
 * hands the created VersionPageFragment back to the dialog, and that fragment's callbacks drive
 * the confirm button. The dialog's own exit paths go through dismiss or dismissAllowingStateLoss,
 * which stop the countdown and animate out before the real dismissal.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.DialogLayoutViewerBinding
import com.welrovia.wawaji.data.bean.BroadcastType
import com.welrovia.wawaji.manager.ChatManager
import com.welrovia.wawaji.rtc.IRtcPlayer
import com.welrovia.wawaji.ui.PrizePoolPageFragment
import com.welrovia.wawaji.ui.VersionPageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 版面查看dialog
 * 支持左右滑动切换版面和奖池页面，根据onlyRead状态显示不同按钮
 */
class LayoutViewerDialog : DialogFragment(), VersionPageFragment.OnGridItemSelectedListener {

    /**
     * Receives the confirm, give-up and timeout outcomes; while it is null those outcomes are
     * simply dropped.
     */
    private var onLayoutViewerListener: OnLayoutViewerListener? = null

    /**
     * Returns this so the call can be chained onto the dialog returned by show.
     */
    fun setOnLayoutViewerListener(listener: OnLayoutViewerListener?): LayoutViewerDialog {
        this.onLayoutViewerListener = listener
        return this
    }

    private var _binding: DialogLayoutViewerBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView, because the !! throws once _binding is
     * cleared; event handlers and countdown ticks must run inside that window.
     */
    private val binding get() = _binding!!

    private var roomId: String? = null
    /**
     * When true, no button area, no countdown and no broadcasts; it defaults to true when the
     * argument is absent.
     */
    private var onlyRead: Boolean = true
    /**
     * Blocks only the local next/previous buttons; page events arriving from the bus still move
     * the page.
     */
    private var disable: Boolean = false
    /**
     * Tracks whether the current page has a selected cell, and gates the confirm button; it is
     * reset on every page turn.
     */
    private var hasSelectedItem: Boolean = false
    /**
     * Keeps the entry animation to the first onStart, so returning from the background does not
     * replay it.
     */
    private var hasShownAnimation: Boolean = false
    /**
     * Set while the exit animation runs, so a second dismiss call in that window is ignored.
     */
    private var isDismissing: Boolean = false

    // 翻页页码
    private var currentPage: Int = 1
    /**
     * Stays 0 until onMorePage reports the page count, so page text built before that reads "x/0".
     */
    private var totalNumber: Int = 0

    /**
     * Assigned by the adapter when it builds page 0, so it is null until the pager creates that
     * page.
     */
    private var versionPageFragment: VersionPageFragment? = null

    /**
     * These two are plain fields, not arguments, so a dialog recreated by the framework gets them
     * back as null; a null chatManager turns every broadcast into a no-op.
     */
    var rtcPlayer: IRtcPlayer? = null
    var chatManager: ChatManager? = null

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_ONLY_READ = "only_read"
        private const val ARG_DISABLE = "disable"

        /**
         * The context must be a FragmentActivity because it is cast to get the fragment manager.
         */
        fun show(context: Context, roomId: String, onlyRead: Boolean = true, rtcPlayer: IRtcPlayer? = null, chatManager: ChatManager? = null, disable: Boolean = false): LayoutViewerDialog {
            val dialog = LayoutViewerDialog()
            val args = Bundle().apply {
                putString(ARG_ROOM_ID, roomId)
                putBoolean(ARG_ONLY_READ, onlyRead)
                putBoolean(ARG_DISABLE, disable)
            }
            dialog.arguments = args
            dialog.rtcPlayer = rtcPlayer
            dialog.chatManager = chatManager
            dialog.show((context as FragmentActivity).supportFragmentManager, "LayoutViewerDialog")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getString(ARG_ROOM_ID)
        onlyRead = arguments?.getBoolean(ARG_ONLY_READ, true) ?: true
        disable = arguments?.getBoolean(ARG_DISABLE, false) ?: false

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // Registered in onCreate with this fragment as owner, before any view exists; the handlers
        // use binding, so they rely on events arriving only after the view is created.
        setupEventBus()

        // Announces opening to viewers before the view is built; it does nothing in read-only mode
        // or without a chatManager.
        onStartBroadcasting()
    }

    private fun setupEventBus() {
        // 监听翻页事件（页码从1开始）
        LiveEventBus.observe<Int>(this, "rtc_reward_card_page_event") { page ->
            page?.let {
                // 1. 更新页码状态
                currentPage = page
                // 2. 更新 UI
                binding.tabVersionText.text = "版面($currentPage/$totalNumber)"
                // With totalNumber 3: page 1 hides previous, page 3 hides next, and page 2 shows
                // both.
                binding.previousBtn.visibility = if (currentPage == 1) View.INVISIBLE else View.VISIBLE
                binding.nextBtn.visibility = if (currentPage == totalNumber) View.INVISIBLE else View.VISIBLE
                // 3. 更新 Fragment
                versionPageFragment?.switchPage(currentPage)
            }
        }
        // The close event's payload is ignored; any post closes through the animated dismiss.
        LiveEventBus.observe<Int>(this, "rtc_reward_card_close_event") { _ ->
                dismiss()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogLayoutViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Clears the theme's window animation so only the view animation below plays.
            setWindowAnimations(0)
        }
        if (!hasShownAnimation) {
            hasShownAnimation = true
            val view = binding.root
            // 16dp converted to pixels, so a density of 3 gives a starting offset of 48px.
            val targetTranslation = 16f * view.resources.displayMetrics.density
            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.alpha = 0f
            view.translationY = targetTranslation

            // A hardware layer is used only for the animation and is dropped in the end action.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.animate()
                .scaleX(1f).scaleY(1f).alpha(1f).translationY(0f)
                .setDuration(260)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    view.setLayerType(View.LAYER_TYPE_NONE, null)
                    // 动画结束后触发首屏加载
                    loadPageDataIfNeeded(binding.viewPager.currentItem)
                }
                .start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    private lateinit var pagerAdapter: LayoutPagerAdapter

    private fun initViews() {
        pagerAdapter = LayoutPagerAdapter(this, roomId, onlyRead)
        binding.viewPager.adapter = pagerAdapter
        // With just two pages, a limit of 1 keeps both fragments alive once they are created.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
                loadPageDataIfNeeded(position)
            }
        })

        // 初始化 Tab 状态
        updateTabSelection(0)
        // hasSelectedItem is still false here, so the confirm button starts dimmed.
        updateConfirmButtonState()

        if(!onlyRead) {
            startScratchCardCountDown()
        }
    }

    /**
     * Called both from onPageSelected and from the end of the entry animation, so page 0 can be
     * asked twice; the 100 ms post pushes the load past the animation frame, and a page whose
     * fragment is not yet built is skipped through the null checks.
     */
    private fun loadPageDataIfNeeded(position: Int) {
        // 延迟加载，避免与动画同时进行
        binding.root.postDelayed({
            when (position) {
                0 -> versionPageFragment?.loadDataIfNeeded()
                1 -> pagerAdapter.prizePoolFragment?.loadDataIfNeeded()
            }
        }, 100)
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            // Closing counts as giving up: broadcast end, stop the countdown, then report
            // onScratchCardClick and dismiss.
            onStopBroadcasting()
            stopScratchCardCountDown()
            onScratchCardClick()
        }

        binding.btnConfirmSelection1.setOnClickListener {
            // setOnClickListener makes the view clickable again after initViews turned that off,
            // so this flag check is what actually blocks confirming without a selection.
            if (hasSelectedItem) {
                onConfirmSelectionClick()
            }
        }

        // 放弃刮卡按钮
        binding.btnScratchCard.setOnClickListener {
            onStopBroadcasting()
            stopScratchCardCountDown()
            onScratchCardClick()
        }

        // Tab 点击监听
        binding.tabVersion.setOnClickListener {
            // Only moves the pager; onPageSelected then updates the tabs and loads data.
            binding.viewPager.currentItem = 0
        }

        binding.tabPrizePool.setOnClickListener {
            binding.viewPager.currentItem = 1
        }

        // 翻页按钮监听
        binding.nextBtn.setOnClickListener { v ->
            if (disable) return@setOnClickListener
            // There is no upper bound check; going past the last page is prevented only by hiding
            // the button. Example: page 2 of 3 becomes 3 and next hides.
            currentPage++
            binding.tabVersionText.text = "版面($currentPage/$totalNumber)"
            if (currentPage == totalNumber) {
                v.visibility = View.INVISIBLE
            }
            binding.previousBtn.visibility = View.VISIBLE
            versionPageFragment?.switchPage(currentPage)

            // Selection is per page, so the page change is broadcast and any selection is dropped.
            sendPageTimeSequentialData(currentPage) // 发送时序数据
            hasSelectedItem = false
            updateConfirmButtonState()
        }

        binding.previousBtn.setOnClickListener { v ->
            if (disable) return@setOnClickListener
            // Mirrors next: page 2 becomes 1 and previous hides; there is no lower bound check
            // beyond the hidden button.
            currentPage--
            binding.tabVersionText.text = "版面($currentPage/$totalNumber)"
            if (currentPage == 1) {
                v.visibility = View.INVISIBLE
            }
            binding.nextBtn.visibility = View.VISIBLE
            versionPageFragment?.switchPage(currentPage)

            sendPageTimeSequentialData(currentPage) // 发送时序数据
            hasSelectedItem = false
            updateConfirmButtonState()
        }
    }

    private fun updateTabSelection(position: Int) {
        when (position) {
            0 -> {
                // The selected tab gets the red text and the other tab the brown.
                binding.rootView.setBackgroundResource(R.drawable.layout1)
                binding.tabVersionText.setTextColor(Color.parseColor("#EC6142"))
                binding.tabPrizePool.setTextColor(Color.parseColor("#D28C60"))
                // 显示按钮区域
                if (!onlyRead) {
                    // The button area appears only in interactive mode; read-only viewers never
                    // see confirm or give-up.
                    binding.layoutButtons.visibility = View.VISIBLE
                    // 更新确定按钮状态
                    updateConfirmButtonState()
                }
            }
            1 -> {
                binding.rootView.setBackgroundResource(R.drawable.layout2)
                binding.tabVersionText.setTextColor(Color.parseColor("#D28C60"))
                binding.tabPrizePool.setTextColor(Color.parseColor("#EC6142"))
                // 隐藏按钮区域（奖池页面不需要按钮）
                binding.layoutButtons.visibility = View.GONE
            }
        }
    }

    // 更新确定按钮状态
    private fun updateConfirmButtonState() {
        if (hasSelectedItem) {
            binding.btnConfirmSelection1.apply {
                isClickable = true
                alpha = 1.0f
            }
        } else {
            binding.btnConfirmSelection1.apply {
                isClickable = false
                // The dimmed look is the only visual cue; the click itself is blocked by the
                // hasSelectedItem check in the listener.
                alpha = 0.5f  // 半透明表示不可点击
            }
        }
    }

    // 确定选择按钮
    private fun onConfirmSelectionClick() {
        android.util.Log.d("LayoutViewerDialog", "用户点击确认选择")
        // If the fragment reports no selection, nothing is sent and the dialog stays open.
        val selectedItem = versionPageFragment?.getSelectedGridItem()
        if (selectedItem != null) {
            android.util.Log.d("LayoutViewerDialog", "确认选择格子: ${selectedItem.number}")
            // countDown is the seconds left after the last tick, e.g. 57 after three ticks, or 60
            // if the countdown never ran.
            onLayoutViewerListener?.onConfirmSelection(countDown, selectedItem)
            dismiss()
        }
    }

    // 放弃刮卡按钮
    private fun onScratchCardClick() {
        android.util.Log.d("LayoutViewerDialog", "用户点击放弃刮卡")
        // The listener hears of the give-up before the exit animation starts.
        onLayoutViewerListener?.onScratchCardClick()
        dismiss()
    }

    // 实现接口方法，Grid被选中时的回调 - 用于处理选中状态
    override fun onGridItemSelected(gridItem: VersionPageFragment.GridItem, position: Int) {
        android.util.Log.d("LayoutViewerDialog", "接收到格子选中回调: ${gridItem.number}, ID: ${gridItem.id}")

        // Enables confirm and broadcasts the cell position together with the current page.
        hasSelectedItem = true

        updateConfirmButtonState()
        sendSelectedTimeSequentialData(position)
    }

    // GridItem取消选中回调 - 用于处理取消选中状态
    override fun onGridItemDeselected() {
        android.util.Log.d("LayoutViewerDialog", "接收到格子取消选中回调")

        hasSelectedItem = false
        updateConfirmButtonState()
    }

    // 版面总页数
    override fun onMorePage(totalNumber: Int) {
        // With a single page only the count is stored, so the next button and page text keep their
        // layout defaults.
        this.totalNumber = totalNumber

        if (totalNumber > 1) {
            binding.nextBtn.visibility = View.VISIBLE
            binding.tabVersionText.text = "版面($currentPage/$totalNumber)"
        }
    }

    // 播放器同步图传用户滑动进度 到观察者
    override fun onApplyScrollSync(rowIndex: Int, topOffsetRatio: Float) {
        if (onlyRead || chatManager == null) return
        // All five broadcast helpers share this guard: no-op in read-only mode or without a
        // chatManager.
        chatManager?.sendRealTimeSequentialData(BroadcastType.SCROLL_SYNC.value, mapOf("rowIndex" to rowIndex, "topOffsetRatio" to topOffsetRatio))
    }

    // 播放器图传启动
    private fun onStartBroadcasting() {
        if (onlyRead || chatManager == null) return
        chatManager?.sendRealTimeSequentialData(BroadcastType.OPEN.value, null)
    }

    // 播放器图传结束
    private fun onStopBroadcasting() {
        if (onlyRead || chatManager == null) return
        chatManager?.sendRealTimeSequentialData(BroadcastType.CLOSE.value, null)
    }

    // 发送选中数据
    private fun sendSelectedTimeSequentialData(position: Int) {
        if (onlyRead || chatManager == null) return
        // Sends the page number and the position within that page, e.g. page 2, select 5.
        chatManager?.sendRealTimeSequentialData(BroadcastType.SELECT_NUM.value, mapOf("page" to currentPage, "select" to position))
    }

    // 发送翻页数据
    private fun sendPageTimeSequentialData(currentPage: Int) {
        if (onlyRead || chatManager == null) return
        chatManager?.sendRealTimeSequentialData(BroadcastType.PAGE.value, mapOf("page" to currentPage))
    }


    /**
     * A fixed pair of pages: 0 for the grid and 1 for the prize pool; any other position throws.
     */
    private class LayoutPagerAdapter(
        private val parentFragment: LayoutViewerDialog,
        private val roomId: String?,
        private val onlyRead: Boolean
    ) : FragmentStateAdapter(parentFragment) {
        var prizePoolFragment: PrizePoolPageFragment? = null
            private set
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val f = VersionPageFragment.newInstance(roomId, onlyRead)
                    f.setOnGridItemSelectedListener(parentFragment)
                    // Writes the reference back into the dialog so that paging, confirm and
                    // loading can reach the grid; if the adapter creates page 0 again, the field
                    // moves to the new instance.
                    parentFragment.versionPageFragment = f
                    f
                }
                // The prize pool fragment is recorded with the same write-back so
                // loadPageDataIfNeeded can reach it.
                1 -> PrizePoolPageFragment.newInstance(roomId).also { prizePoolFragment = it }
                else -> throw IllegalArgumentException("Invalid position: $position")
            }
        }

    }

    // 显示带缩放动画的dismiss
    private fun performDismissAnimation(onEnd: () -> Unit) {
        // Without a view there is nothing to animate, so the real dismissal runs at once.
        val view = _binding?.root
        if (view == null) {
            onEnd()
            return
        }
        // Shrinks, fades and drops by 12dp over 200 ms, then runs onEnd.
        val targetTranslation = 12f * resources.displayMetrics.density
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.animate()
            .scaleX(0.5f).scaleY(0.5f).alpha(0f).translationY(targetTranslation)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                view.setLayerType(View.LAYER_TYPE_NONE, null)
                onEnd()
            }
            .start()
    }

    /**
     * The real dismissal waits until the exit animation ends.
     */
    override fun dismiss() {
        // 如果已经在销毁中，避免重复触发
        if (isDismissing) return
        isDismissing = true

        // 1. 先停倒计时，防止后台继续触发
        stopScratchCardCountDown()

        // The finally block resets the flag even if the super call throws, so a later dismiss is
        // not ignored for good.
        performDismissAnimation {
            try {
                super.dismiss()
            } finally {
                isDismissing = false
            }
        }
    }

    /**
     * The timeout path uses this variant; the same guard, countdown stop and animation apply.
     */
    override fun dismissAllowingStateLoss() {
        if (isDismissing) return
        isDismissing = true
        stopScratchCardCountDown()
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }

    /**
     * currentCount drives the label and countDown mirrors it for onConfirmSelection. The first
     * tick shows 60s and then both become 59; after 60 ticks both are 0 and the loop ends.
     */
    private var currentCount = 60
    private var countDown = 60

    private fun startScratchCardCountDown() {
        // This scope is not tied to the fragment lifecycle; only cancelling countDownJob stops it,
        // which dismiss, dismissAllowingStateLoss and onDestroyView all do.
        countDownJob = CoroutineScope(Dispatchers.Main).launch {
            while (currentCount > 0) {
                binding.btnScratchCard.text = "放弃刮卡(${currentCount}s)"
                currentCount -= 1
                countDown = currentCount
                delay(1000L)
            }

            // Timeout: end the broadcast, tell the listener, then close even if state was already
            // saved.
            onStopBroadcasting() // 播放器图传结束
            onLayoutViewerListener?.onScratchCardTimeout() // 超时回调
            dismissAllowingStateLoss()
        }
    }

    private var countDownJob: Job? = null // 持有定时器任务
    private fun stopScratchCardCountDown() {
        countDownJob?.cancel()
        countDownJob = null
        // Touches binding, so it must run while the view exists; onDestroyView calls it before
        // clearing _binding.
        binding.btnScratchCard.text = "放弃刮卡"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 确保停止倒计时
        stopScratchCardCountDown()
        // 移除 EventBus 监听
        LiveEventBus.remove<Int>("rtc_reward_card_page_event")
        LiveEventBus.remove<Int>("rtc_reward_card_close_event")
        _binding = null
    }

    interface OnLayoutViewerListener {
        /**
         * countDown is the number of seconds left on the countdown when the user confirmed.
         */
        fun onConfirmSelection(countDown: Int, gridItem: VersionPageFragment.GridItem?)
        fun onScratchCardClick()
        fun onScratchCardTimeout()
    }

}
