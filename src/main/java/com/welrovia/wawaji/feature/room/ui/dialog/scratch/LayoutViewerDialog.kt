/*
 * A bottom dialog that shows two swipeable pages, a paged layout grid and a prize pool, above a
 * shared row of confirm and give-up buttons. The companion show replaces any dialog already shown
 * under the same tag and passes its options as arguments. onCreate reads those arguments,
 * onViewCreated wires the pager, buttons and bus observers, and onStart plays the entry animation
 * before page data is loaded. Grid selections come back through the listener callbacks and unlock
 * the confirm button. When not read-only, each selection, page turn and scroll is relayed as a
 * room message through chatManager, and a 60-second countdown ends the dialog. All dismissals pass
 * through one exit animation guarded by isDismissing.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.scratch

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garlator.lib_base.utils.LiveEventBus
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogLayoutViewerBinding
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.ui.dialog.CommonDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 排版查看Dialog
 * 使用ViewPager2和Tab切换显示版面和奖品池页面
 * 包含共享的按钮区域和交互逻辑
 */
class LayoutViewerDialog : DialogFragment(), VersionPageFragment.OnGridItemSelectedListener {

    // ViewBinding
    private var _binding: DialogLayoutViewerBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, so code that can run after the view is gone
     * (animation end actions, the countdown, delayed posts) reads _binding instead.
     */
    private val binding get() = _binding!!
    private var roomId: String? = null
    /**
     * Pager page to open first, from the position argument; 0 is the layout grid and 1 is the
     * prize pool.
     */
    private var currentTab = 0
    /**
     * Page count reported through onMorePage; it stays 0 until that callback arrives.
     */
    private var totalNumber = 0


    var rtcPlayer: IRtcPlayer? = null

    /**
     * Channel for the relayed room messages; when null, every relay call does nothing.
     */
    var chatManager: ChatManager? = null

    /**
     * When true, the next and previous buttons ignore clicks, though bus page events still move
     * the page.
     */
    private var disable = false

    /**
     * One-based layout page, shared by the arrow buttons, the bus page observer and the page and
     * select payloads.
     */
    private var currentPage = 1

    /**
     * Seconds left in the countdown. It only decreases and is never reset, so a second start would
     * resume from the current value.
     */
    private var currentCount = 60

    /**
     * Copy of currentCount passed to onConfirmSelection. After three ticks both are 57.
     */
    private var countDown = 60

    private var versionPageFragment: VersionPageFragment? = null

    // 协程Job，用于管理倒计时
    private var countDownJob: Job? = null

    // 状态标志
    private var hasSelectedItem = false
    /**
     * Defaults to true when the argument is absent. When true there are no relayed messages, no
     * countdown and no confirm prompt on close, and the button row is never made visible here.
     */
    private var onlyRead = true
    /**
     * onStart runs again each time the dialog returns to the foreground, so this flag keeps the
     * entry animation to the first start only.
     */
    private var hasShownAnimation = false
    /**
     * Set while the exit animation runs, so repeated dismiss calls are dropped until super has
     * been called.
     */
    private var isDismissing = false

    // 页面适配器
    private lateinit var pagerAdapter: LayoutPagerAdapter

    /**
     * 页面适配器
     */
    private class LayoutPagerAdapter(
        private val parentFragment: LayoutViewerDialog,
        private val roomId: String?,
        private val onlyRead: Boolean
    ) : FragmentStateAdapter(parentFragment) {

        /**
         * Only set when this adapter instance creates the page. A page restored by the fragment
         * manager leaves it null, and loadPageDataIfNeeded then searches childFragmentManager.
         */
        private var prizePoolFragment: PrizePoolPageFragment? = null

        /**
         * Two fixed pages: 0 is the layout grid, 1 is the prize pool.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> VersionPageFragment.newInstance(roomId, onlyRead).also {
                    it.setOnGridItemSelectedListener(parentFragment)
                    // The dialog keeps the page-0 fragment so it can read the selection and switch
                    // pages. The reference is also set when a restored page fragment attaches.
                    parentFragment.versionPageFragment = it
                }

                1 -> PrizePoolPageFragment.newInstance(roomId).also {
                    prizePoolFragment = it
                }

                else -> throw IllegalArgumentException("Invalid position: $position")
            }
        }

        /**
         * May be null before page 1 is created or after a restore; see loadPageDataIfNeeded.
         */
        fun getPrizePoolFragment(): PrizePoolPageFragment? = prizePoolFragment
    }

    /**
     * 点击监听器接口
     */
    interface OnLayoutViewerListener {

        /**
         * countDown is the seconds left when the user confirmed, taken from the running countdown.
         */
        fun onConfirmSelection(countDown: Int, gridItem: VersionPageFragment.GridItem)

        fun onScratchCardClick()

        /**
         * Called once the countdown reaches zero, right before the dialog dismisses itself without
         * prompting.
         */
        fun onScratchCardTimeout()
    }

    // 点击监听器
    private var onLayoutViewerListener: OnLayoutViewerListener? = null

    // ==================== 回调处理（来自VersionPageFragment）====================

    override fun onGridItemSelected(gridItem: VersionPageFragment.GridItem, position: Int) {
        Log.d("LayoutViewerDialog", "接收到格子选中回调: ${gridItem.number}, ID: ${gridItem.id}")
        // Only this flag is changed here; the item itself is read again from the page fragment
        // when confirm is pressed.
        hasSelectedItem = true
        updateConfirmButtonState()
        // Relays the grid position together with currentPage so other viewers can mirror the
        // selection.
        sendSelectedTimeSequentialData(position)
    }

    override fun onGridItemDeselected() {
        Log.d("LayoutViewerDialog", "接收到格子取消选中回调")
        hasSelectedItem = false
        updateConfirmButtonState()
    }


    /**
     * Reported by the grid page. With a total of 1 or less the next button is not shown and the
     * tab title is left unchanged.
     */
    override fun onMorePage(totalNumber: Int) {
        this.totalNumber = totalNumber
        if (totalNumber > 1) {
            binding.nextBtn.visibility = View.VISIBLE
            binding.tabVersionText.text = "版面(${currentPage}/${totalNumber})"

        }

    }

    override fun onApplyScrollSync(rowIndex: Int, topOffsetRatio: Float) {
        if (!onlyRead) {
            // Forwards the grid's scroll position as a row index plus an offset ratio rather than
            // pixels.
            chatManager?.sendRoomSendTransparentMessage(
                type = BroadcastType.SCROLL_SYNC.value,
                data = mapOf(
                    "rowIndex" to rowIndex,
                    "topOffsetRatio" to topOffsetRatio
                )
            )
        }
    }


    /**
     * This and the three relays below send nothing in read-only mode; each one wraps one
     * BroadcastType with its payload.
     */
    private fun onStartBroadcasting() {
        if (!onlyRead) {
            chatManager?.sendRoomSendTransparentMessage(
                type = BroadcastType.OPEN.value,
                data = null
            )
        }
    }


    private fun onStopBroadcasting() {
        if (!onlyRead) {
            chatManager?.sendRoomSendTransparentMessage(
                type = BroadcastType.CLOSE.value,
                data = null
            )
        }
    }


    private fun sendSelectedTimeSequentialData(position: Int) {
        if (!onlyRead) {
            chatManager?.sendRoomSendTransparentMessage(
                type = BroadcastType.SELECT_NUM.value,
                data = mapOf(
                    "page" to currentPage,
                    "select" to position
                )
            )
        }
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field's already-updated
     * value.
     */
    private fun sendPageTimeSequentialData(currentPage: Int) {
        if (!onlyRead) {
            chatManager?.sendRoomSendTransparentMessage(
                type = BroadcastType.PAGE.value,
                data = mapOf(
                    "page" to currentPage
                )
            )
        }
    }

    /**
     * 更新确认按钮状态
     */
    private fun updateConfirmButtonState() {
        // setupListeners runs after initViews and sets a click listener, which makes the view
        // clickable again. The hasSelectedItem check inside that listener is what actually blocks
        // a confirm without a selection.
        binding.btnConfirmSelection1.apply {
            if (hasSelectedItem) {
                isClickable = true
                alpha = 1.0f
            } else {
                isClickable = false
                alpha = 0.5f
            }
        }
    }

    /**
     * 确认选择按钮点击事件处理
     */
    private fun onConfirmSelectionClick() {
        Log.d("LayoutViewerDialog", "用户点击确认选择")

        // If the page fragment reports no selection, nothing happens and the dialog stays open.
        val selectedItem = versionPageFragment?.getSelectedGridItem()
        if (selectedItem != null) {
            Log.d("LayoutViewerDialog", "确认选择格子: ${selectedItem.number}")

            // The listener is notified before dismiss, and dismiss also stops the countdown, so
            // countDown here is the last ticked value.
            onLayoutViewerListener?.onConfirmSelection(countDown, selectedItem)

            // 关闭Dialog
            dismiss()
        }
    }

    /**
     * 放弃刮卡按钮点击事件处理
     */
    private fun onScratchCardClick() {
        Log.d("LayoutViewerDialog", "用户点击放弃刮卡")

        // Called both by the close and give-up paths, after they have stopped broadcasting and the
        // countdown.
        onLayoutViewerListener?.onScratchCardClick()
        // 关闭Dialog
        dismiss()
    }

    /**
     * 设置点击监听器
     */
    fun setOnLayoutViewerListener(listener: OnLayoutViewerListener): LayoutViewerDialog {
        // Returns this so the call can be chained onto show().
        this.onLayoutViewerListener = listener
        return this
    }

    @Suppress("DEPRECATION")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // When the pager restores page 0 after recreation, the adapter does not create it again,
        // so the listener and the stored reference are restored here.
        if (childFragment is VersionPageFragment) {
            childFragment.setOnGridItemSelectedListener(this)
            versionPageFragment = childFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取参数
        roomId = arguments?.getString(ARG_ROOM_ID)
        onlyRead = arguments?.getBoolean(ARG_ONLY_READ, true) ?: true
        disable = arguments?.getBoolean(ARG_DISABLE, false) ?: false
        // Missing arguments fall back to room null, read-only, arrows enabled and the first tab.
        currentTab = arguments?.getInt(ARG_POSITION, 0) ?: 0

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // OPEN is sent before any view exists. CLOSE is sent only on the close, give-up and
        // timeout paths; a confirm dismisses without it.
        onStartBroadcasting()
    }

    /**
     * 设置事件总线监听
     */
    private fun setupEventBus() {

        val lifecycleOwner = viewLifecycleOwner
        // Page changes arriving over the bus update the title and arrows and switch the grid, but
        // are not relayed again. Example: with totalNumber 3 and page 3, previous is shown and
        // next is hidden.
        LiveEventBus.observe<Int>(
            lifecycleOwner,
            "rtc_reward_card_page_event"
        ) { page ->
            page?.let {
                currentPage = page
                binding.tabVersionText.text = "版面(${currentPage}/${totalNumber})"
                if (currentPage == 1) {
                    binding.previousBtn.visibility = View.INVISIBLE
                } else {
                    binding.previousBtn.visibility = View.VISIBLE
                }
                if (currentPage == totalNumber) {
                    binding.nextBtn.visibility = View.INVISIBLE
                } else {
                    binding.nextBtn.visibility = View.VISIBLE
                }

                versionPageFragment?.switchPage(currentPage)
            }
        }

        // Any close event dismisses through the animated path, whatever value it carries.
        LiveEventBus.observe<Int>(
            viewLifecycleOwner,
            "rtc_reward_card_close_event"
        ) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is attached with attachToParent false; the DialogFragment adds the returned
        // root itself.
        _binding = DialogLayoutViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Removes the window's own enter and exit animation so only the view animation below is
        // seen.
        dialog?.window?.setWindowAnimations(0)
        if (!hasShownAnimation) {
            hasShownAnimation = true
            val target = binding.root
            // density converts the 16 dp drop into pixels; at density 3 the view starts 48 px
            // lower.
            val density = target.resources.displayMetrics.density
            // 渐显 + 放大，极轻微下移
            target.scaleX = 0.5f
            target.scaleY = 0.5f
            target.alpha = 0f
            target.translationY = 16f * density
            // A hardware layer is used only for the 260 ms animation and removed in the end
            // action.
            target.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            target.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .translationY(0f)
                .setDuration(260)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    // Page data is loaded only after the animation ends. The binding is re-checked
                    // because the view may have been destroyed during the animation.
                    target.setLayerType(View.LAYER_TYPE_NONE, null)
                    // 动画后按需加载数据
                    _binding?.viewPager?.let { pager ->
                        loadPageDataIfNeeded(pager.currentItem)
                    }
                }
                .start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back and outside taps cannot close the dialog, so every exit goes through closeDialog,
        // confirm, timeout or the bus close event.
        setCancelable(false)
        initViews()
        setupListeners()
        // Must run after onCreateView, since viewLifecycleOwner exists only once the view does;
        // the observers stop with the view.
        setupEventBus()

    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        pagerAdapter = LayoutPagerAdapter(this, roomId, onlyRead)
        binding.viewPager.adapter = pagerAdapter
        // Keeps the neighbouring page alive, so with two pages both fragments stay created once
        // visited.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(object :
            androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
                // Every page change restyles the tabs and triggers a delayed data load for the
                // newly shown page.
                loadPageDataIfNeeded(position)
            }
        })

        // Styles the first tab up front. The jump to currentTab below restyles through the
        // callback when the target differs.
        updateTabSelection(0)
        updateConfirmButtonState()
        if (!onlyRead) {
            // The countdown starts with the view, and only for the interactive mode.
            startScratchCardCountDown()
        }
        // Jumps to the tab given in the arguments without a scroll animation.
        binding.viewPager.setCurrentItem(currentTab, false)
    }

    /**
     * 按需加载页面数据
     */
    private fun loadPageDataIfNeeded(position: Int) {
        // Runs 100 ms later on the root view's queue; if the view was destroyed in the meantime,
        // the inner binding check drops the call.
        _binding?.root?.postDelayed({
            _binding?.let {
                when (position) {
                    0 -> versionPageFragment?.loadDataIfNeeded()
                    // Falls back to searching the child fragments when the adapter holds no
                    // reference.
                    1 -> (pagerAdapter.getPrizePoolFragment()
                        ?: childFragmentManager.fragments.filterIsInstance<PrizePoolPageFragment>().firstOrNull())?.loadDataIfNeeded()
                }
            }
        }, 100)
    }

    /**
     * 关闭dialog
     */
    private fun closeDialog() {
        // Shared steps for both close paths: send CLOSE, stop the countdown, then notify the
        // listener and dismiss.
        val function = fun() {
            onStopBroadcasting()
            stopScratchCardCountDown()
            onScratchCardClick()
        }
        // The interactive mode asks for confirmation first; read-only mode closes at once.
        if (!onlyRead) {
            CommonDialog.showConfirm(
                requireContext(),
                "确定放弃？事后无法追溯", "确定放弃", "我再想想",
                function
            )
        } else {
            function()
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            closeDialog()
        }

        // 确认选择按钮
        binding.btnConfirmSelection1.setOnClickListener {
            if (hasSelectedItem) {
                onConfirmSelectionClick()
            }
        }

        // 放弃刮卡按钮
        binding.btnScratchCard.setOnClickListener {
            closeDialog()
        }

        // 版面tab
        binding.tabVersion.setOnClickListener {
            binding.viewPager.setCurrentItem(0)
        }

        // 奖品池tab
        binding.tabPrizePool.setOnClickListener {
            binding.viewPager.setCurrentItem(1)
        }

        // 下一页
        binding.nextBtn.setOnClickListener {
            // Ignored while disabled or while the prize pool page is shown.
            if (disable || binding.viewPager.currentItem == 1) {
                return@setOnClickListener
            }
            // The upper bound is kept only by hiding this button on the last page. Example:
            // totalNumber 3, page 2 becomes 3 and next hides.
            currentPage++

            binding.tabVersionText.text = "版面(${currentPage}/${totalNumber})"

            if (currentPage == totalNumber) {
                it.visibility = View.INVISIBLE
            }
            binding.previousBtn.visibility = View.VISIBLE
            versionPageFragment?.switchPage(currentPage)
            sendPageTimeSequentialData(currentPage)
            // A page turn clears the selection flag, so confirm stays dimmed until the grid
            // reports a new selection.
            hasSelectedItem = false
            updateConfirmButtonState()
        }

        // 上一页
        binding.previousBtn.setOnClickListener {
            if (disable || binding.viewPager.currentItem == 1) {
                return@setOnClickListener
            }
            // The lower bound is kept only by hiding the previous button on page 1.
            currentPage--

            binding.tabVersionText.text = "版面(${currentPage}/${totalNumber})"

            if (currentPage == 1) {
                it.visibility = View.INVISIBLE
            }
            binding.nextBtn.visibility = View.VISIBLE
            versionPageFragment?.switchPage(currentPage)
            sendPageTimeSequentialData(currentPage)
            hasSelectedItem = false
            updateConfirmButtonState()

        }

    }

    /**
     * 更新Tab选择状态
     */
    private fun updateTabSelection(position: Int) {
        // Position 0 highlights the layout tab and shows the buttons for editors; position 1
        // highlights the prize tab and hides them.
        when (position) {
            0 -> {
                // 选中版面页面
                binding.rootView.setBackgroundResource(R.drawable.layout1)
                binding.tabVersionText.setTextColor(android.graphics.Color.parseColor("#171A1A"))
                binding.tabVersionText.textSize = 18f
                binding.tabVersionText.paint.isFakeBoldText = true
                binding.tabPrizePool.setTextColor(android.graphics.Color.parseColor("#DD677D"))
                binding.tabPrizePool.textSize = 16f
                binding.tabPrizePool.paint.isFakeBoldText = false

                if (!onlyRead) {
                    binding.layoutButtons.visibility = View.VISIBLE
                    updateConfirmButtonState()
                }
            }

            1 -> {
                // 选中奖品池页面
                binding.rootView.setBackgroundResource(R.drawable.layout2)
                binding.tabVersionText.setTextColor(android.graphics.Color.parseColor("#DD677D"))
                binding.tabVersionText.textSize = 16f
                binding.tabVersionText.paint.isFakeBoldText = false
                binding.tabPrizePool.setTextColor(android.graphics.Color.parseColor("#171A1A"))
                binding.tabPrizePool.textSize = 18f
                binding.tabPrizePool.paint.isFakeBoldText = true
                binding.layoutButtons.visibility = View.GONE
            }
        }
    }

    private fun performDismissAnimation(afterAnimation: () -> Unit) {
        // Without a view there is nothing to animate, so the final dismissal runs immediately.
        val target = _binding?.root ?: run {
            afterAnimation()
            return
        }
        val density = resources.displayMetrics.density
        target.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Reverses the entry animation: shrink to half, fade out and drop 12 dp over 200 ms.
        target.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(12f * density)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                target.setLayerType(View.LAYER_TYPE_NONE, null)
                afterAnimation()
            }
            .start()
    }

    override fun dismiss() {
        // A second dismiss during the exit animation is dropped. The finally block clears the flag
        // even if super throws.
        if (isDismissing) return
        isDismissing = true
        stopScratchCardCountDown()
        performDismissAnimation {
            try { super.dismiss() } finally { isDismissing = false }
        }
    }

    override fun dismissAllowingStateLoss() {
        // Same guarded path as dismiss; the countdown timeout and show() use this variant.
        if (isDismissing) return
        isDismissing = true
        stopScratchCardCountDown()
        performDismissAnimation {
            try { super.dismissAllowingStateLoss() } finally { isDismissing = false }
        }
    }

    /**
     * 开始刮卡倒计时
     */
    private fun startScratchCardCountDown() {
        // Runs on a Main-dispatcher scope that is not tied to the fragment lifecycle, so it must
        // be cancelled through stopScratchCardCountDown. Shown labels run from 60s down to 1s;
        // about 60 s after starting, the loop exits.
        countDownJob = CoroutineScope(Dispatchers.Main).launch {
            while (currentCount > 0) {
                _binding?.btnScratchCard?.text = "放弃刮卡(${currentCount}s)"
                currentCount--
                countDown = currentCount
                delay(1000)
            }
            // Timeout order: send CLOSE, notify the listener, then dismiss without a prompt.
            onStopBroadcasting()
            onLayoutViewerListener?.onScratchCardTimeout()
            dismissAllowingStateLoss()
        }
    }

    /**
     * 停止倒计时
     */
    private fun stopScratchCardCountDown() {
        countDownJob?.cancel()
        countDownJob = null
        // Restores the plain label when the view still exists.
        _binding?.btnScratchCard?.text = "放弃刮卡"
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so it cannot outlive the view.
        stopScratchCardCountDown()
        _binding = null
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_ONLY_READ = "only_read"
        private const val ARG_DISABLE = "disable"
        private const val ARG_POSITION = "position"

        /**
         * 显示Dialog
         */
        fun show(
            context: Context,
            roomId: String,
            onlyRead: Boolean = true,
            rtcPlayer: IRtcPlayer? = null,
            chatManager: ChatManager? = null,
            disable: Boolean = false,
            position: Int = 0
        ): LayoutViewerDialog {
            // The cast throws if the context is not a FragmentActivity.
            val activity = context as FragmentActivity
            val fragmentManager = activity.supportFragmentManager

            val existingDialog =
                fragmentManager.findFragmentByTag("LayoutViewerDialog") as? LayoutViewerDialog
            // Any dialog already shown under this tag is dismissed before a new one is added.
            existingDialog?.dismissAllowingStateLoss()
            fragmentManager.executePendingTransactions()

            val dialog = LayoutViewerDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putBoolean(ARG_ONLY_READ, onlyRead)
                    putBoolean(ARG_DISABLE, disable)
                    putInt(ARG_POSITION, position)
                }
            }

            // Passed as fields rather than arguments, so they are not part of the saved Bundle.
            dialog.rtcPlayer = rtcPlayer
            dialog.chatManager = chatManager
            dialog.show(fragmentManager, "LayoutViewerDialog")
            return dialog
        }
    }
}
