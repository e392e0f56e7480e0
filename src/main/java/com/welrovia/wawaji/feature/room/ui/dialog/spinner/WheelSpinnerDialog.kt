/*
 * Shows a dialog holding a two-page ViewPager2, with the wheel page at position 0 and the
 * prize-pool page at position 1, switched by two tab buttons or by swiping. The companion show()
 * replaces any open instance, stops the given pull stream on the RTC player, packs the string and
 * int inputs into arguments and passes the player, chat manager and dismiss callback as plain
 * fields. onCreate reads the arguments, onViewCreated builds the pager and listeners, and onStart
 * plays a scale-in the first time it runs. The overridden dismiss methods animate out, dismiss
 * allowing state loss and then run the dismiss callback.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.spinner

import android.content.Context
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
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogWheelSpinnerBinding
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType

/**
 * 转盘Dialog Fragment
 * 包含ViewPager2支持转盘和奖池两个tab
 */
class WheelSpinnerDialog : DialogFragment() {
    
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so code that can run later (hideClose, showClose, the exit animation) reads _binding
     * instead.
     */
    private var _binding: DialogWheelSpinnerBinding? = null
    private val binding get() = _binding!!
    /**
     * These two are plain fields, not arguments, so they exist only on the instance that show()
     * configured; the adapter copies them into the wheel page when that page is created.
     */
    var rtcPlayer: IRtcPlayer? = null
    var chatManager: ChatManager? = null // 聊天管理器，用于发送透传消息
    private var roomId: String? = null
    private var currentTab: Int = 0
    /**
     * onStart runs again each time the dialog returns to the foreground; this flag limits the
     * enter animation to the first run.
     */
    private var hasShownAnimation: Boolean = false
    private var role: Int = 3
    /**
     * Assigned by the pager adapter whenever it creates the page at position 0.
     */
    private var wheelPageFragment: WheelPageFragment? = null // 保存WheelPageFragment引用
    
    // Dialog关闭回调
    private var onDismissCallback: (() -> Unit)? = null
    
    private lateinit var pagerAdapter: WheelPagerAdapter
    /**
     * Set for the length of the exit animation so that a second dismiss call is ignored. show()
     * also reads it to leave an instance that is already closing alone.
     */
    private var isDismissing = false // 防止多次调用dismiss
    
    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_POSITION = "position"
        private const val ARG_ROLE = "ONLY_ROLE"
        private const val ARG_SPINNER_PULL_STREAM_ID = "spinnerPullStreamId"
        private const val ARG_REWARD_COVER = "rewardCover"
        private const val ARG_ENCRYPTED_RESULT = "encryptedResult"
        private const val ARG_BILL_ID = "billId"
        
        /**
         * 显示转盘Dialog
         * 如果Dialog已存在，使用 allowingStateLoss 版本关闭
         * 启动前会停止 spinnerPullStreamId 的拉流
         * @param rewardCover 奖励封面
         */
        fun show(
            context: Context,
            roomId: String,
            position: Int = 0,
            spinnerPullStreamId : String,
            rewardCover: String,
            rtcPlayer: IRtcPlayer? = null,
            encryptedResult: String = "",
            billId: String = "",
            role: Int,
            chatManager: ChatManager? = null,
            onDismiss: (() -> Unit)? = null
        ): WheelSpinnerDialog {
            
            // The cast throws if the context is not a FragmentActivity.
            val activity: FragmentActivity = context as FragmentActivity
            val fragmentManager = activity.supportFragmentManager
            val tag = "WheelSpinnerDialog"
            // The same tag is passed to dialog.show below, so this finds the instance opened by an
            // earlier call.
            val existingDialog = fragmentManager.findFragmentByTag(tag) as? WheelSpinnerDialog
            // The old dialog is removed at once, without its exit animation, and its onDismiss
            // runs before the new dialog opens. One already closing (this show may come from its
            // own onDismiss) is left to finish its own close.
            existingDialog?.takeIf { !it.isDismissing }?.let {
                // The callback is cleared on the old instance before removal, so any later dismiss
                // on that instance finds null and the callback runs only here.
                val oldCallback = it.onDismissCallback
                it.onDismissCallback = null
                fragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
                oldCallback?.invoke()
            }
            
            // 确保挂起的事务执行完毕后再继续
            fragmentManager.executePendingTransactions() 
            
            // A failure to stop the stream is swallowed, so the dialog still opens.
            rtcPlayer?.let {
                try{
                    it.stopPlayingStream(spinnerPullStreamId)
                }catch (_:Exception){

                }
                
            }
            
            val dialog = WheelSpinnerDialog()
            val bundle = Bundle()
            bundle.putString(ARG_ROOM_ID, roomId)
            bundle.putInt(ARG_POSITION, position)
            bundle.putInt(ARG_ROLE, role)
            bundle.putString(ARG_SPINNER_PULL_STREAM_ID, spinnerPullStreamId)
            bundle.putString(ARG_REWARD_COVER, rewardCover)
            bundle.putString(ARG_ENCRYPTED_RESULT, encryptedResult)
            bundle.putString(ARG_BILL_ID, billId)
            dialog.arguments = bundle
            // These objects are not bundle values, so they are set directly on the new instance
            // before it is shown.
            dialog.rtcPlayer = rtcPlayer // 保存 rtcPlayer 引用
            dialog.chatManager = chatManager // 保存 chatManager 引用
            dialog.onDismissCallback = onDismiss // 保存关闭回调
            dialog.show(fragmentManager, tag)
            return dialog
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to tab 0 and role 3.
        arguments?.run {
            roomId = getString(ARG_ROOM_ID)
            currentTab = getInt(ARG_POSITION, 0)
            role = getInt(ARG_ROLE, 3)
        }
        
        // 使用自定义样式
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because DialogFragment places the returned view into its dialog
        // itself.
        _binding = DialogWheelSpinnerBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    /**
     * 隐藏关闭按钮
     * 同时控制关闭按钮和规则按钮的显示状态
     */
    fun hideClose(){
        _binding?.apply {
            val closeBtn = btnClose ?: return@apply
            // A visible button fades out over 200 ms and becomes GONE when the fade ends. A button
            // that is hidden or already transparent becomes GONE at once.
            if (closeBtn.visibility == View.VISIBLE && closeBtn.alpha > 0f) {
                closeBtn.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction { closeBtn.visibility = View.GONE }
                    .start()
            } else {
                closeBtn.visibility = View.GONE
            }
        }
        // 同时控制规则按钮的显示和隐藏
        _binding?.wheelRuleBtn?.visibility = View.VISIBLE
    }
    
    /**
     * 显示关闭按钮
     * 如果已经显示则不进行任何操作
     */
    fun showClose(){
        _binding?.apply {
            val closeBtn = btnClose ?: return@apply
            if (closeBtn.visibility != View.VISIBLE) {
                // Alpha is reset to 0 before the button is made visible, so it fades in from
                // transparent and does not flash at full opacity.
                closeBtn.alpha = 0f
                closeBtn.visibility = View.VISIBLE
                closeBtn.animate().alpha(1f).setDuration(200).start()
            }
        }
    }
    fun closeDialog(){
        // This goes through the override below, so the exit animation and the dismiss callback
        // both run.
        dismissAllowingStateLoss()
    }
    
    
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // 关闭 window 自带动画
            window?.setWindowAnimations(0)
            setCanceledOnTouchOutside(false)
            // With both touch-outside and back-press cancelling disabled, the dialog closes only
            // through the close button, closeDialog or a later show().
            setCancelable(false)
        }

        if (!hasShownAnimation) {
            hasShownAnimation = true
            val root = binding.root
            val density = root.resources.displayMetrics.density
            // Example: on a screen with density 3.0, 16 dp becomes a 48 px downward start offset.
            // The root then grows from half scale and zero alpha to full size over 260 ms.
            val translatePx = 16f * density
            root.scaleX = 0.5f
            root.scaleY = 0.5f
            root.alpha = 0f
            root.translationY = translatePx
            // A hardware layer is used only while the animation runs and is dropped in the end
            // action.
            root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            root.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .translationY(0f)
                .setDuration(260)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { root.setLayerType(View.LAYER_TYPE_NONE, null) }
                .start()
        }
    }
    
    /**
     * 玩家角色打开转盘时，发送一条透传消息
     */
    private fun onStartBroadcasting() {
        // Only the player role announces the opening. Because initViews calls this, the message is
        // sent each time the view is created.
        if (role == GameDialogStatusType.PLAYER.code){
            chatManager?.sendTurntableTransparentMessage(BroadcastType.OPEN.value, null)
        }
    }
    
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        initViews()
        setupListeners()
    }
    
    /**
     * 初始化视图
     */
    private fun initViews() {
        // 创建ViewPager2适配器
        pagerAdapter = WheelPagerAdapter(
            this,
            roomId,
            role
        )
        
        binding.viewPager.adapter = pagerAdapter
        // 限制预加载页数，减少内存占用
        binding.viewPager.offscreenPageLimit = 1
        
        // 设置ViewPager2页面切换监听
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })
        
        // ViewPager2 does not report a page change when the current item is set to the item it
        // already shows (0). Tab 0's look is therefore applied here, and a saved position of 1 is
        // applied through onPageSelected.
        updateTabSelection(0)
        binding.viewPager.setCurrentItem(currentTab, false)
        
        // 转盘打开时发送透传消息
        onStartBroadcasting()
    }
    
    /**
     * 设置点击监听
     */
    private fun setupListeners() {
        // 关闭按钮 - 关闭转盘，玩家角色同时发送关闭透传消息
        binding.btnClose.setOnClickListener {

            // The CLOSE message is sent before the exit animation starts. Only the player role
            // sends it, mirroring OPEN.
            if (role == GameDialogStatusType.PLAYER.code) {
                chatManager?.sendTurntableTransparentMessage(BroadcastType.CLOSE.value, null)
            }
            dismiss()

        }
        
        // 转盘Tab
        binding.tabWheel.setOnClickListener {
            // setCurrentItem without a flag scrolls smoothly, and the page callback then updates
            // the tab look.
            binding.viewPager.setCurrentItem(0)
        }
        
        // 奖池Tab
        binding.tabPrizePool.setOnClickListener {
            binding.viewPager.setCurrentItem(1)
        }
        
        // 玩法规则面板点击关闭
        binding.wheelRule.setOnClickListener { v ->
            v.visibility = View.GONE
        }
        
        // 玩法规则按钮 - 切换玩法规则面板的显示状态
        binding.wheelRuleBtn.setOnClickListener {
            // The rule panel can also be hidden by tapping the panel itself, or by switching to
            // tab 1.
            binding.wheelRule.visibility = if (binding.wheelRule.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }
    
    /**
     * 更新Tab选中状态
     */
    private fun updateTabSelection(position: Int) {
        // Positions other than 0 and 1 change nothing.
        when (position) {
            0 -> {
                binding.wheelRuleBtn.visibility = View.VISIBLE
                binding.rootView.setBackgroundResource(R.drawable.layout3)
            }
            1 -> {
                // 奖池Tab：切换背景
                binding.rootView.setBackgroundResource(R.drawable.layout4)
                // 切换到奖励Tab时，隐藏规则按钮和规则面板
                binding.wheelRuleBtn.visibility = View.GONE
                binding.wheelRule.visibility = View.GONE
            }
        }
    }
    
    /**
     * 重写dismiss方法，添加退出动画
     */
    override fun dismiss() {
        // The fragment is really dismissed only after the 200 ms animation. By then the activity
        // may have saved its state, so the allowing-state-loss variant is used, which avoids the
        // exception a plain dismiss would throw at that point.
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
                // 调用关闭回调
                onDismissCallback?.invoke()
            } finally {
                // The finally block clears the flag even when the callback throws.
                isDismissing = false
            }
        }
    }
    
    /**
     * 重写dismissAllowingStateLoss方法，添加退出动画
     */
    override fun dismissAllowingStateLoss() {
        // This follows the same path as dismiss, so the two entry points behave the same way.
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
                // 调用关闭回调
                onDismissCallback?.invoke()
            } finally {
                isDismissing = false
            }
        }
    }
    
    /**
     * 执行关闭动画并在结束后回调
     */
    private fun performDismissAnimation(after: () -> Unit) {
        val root = _binding?.root
        // Without a view there is nothing to animate, so the dismiss runs at once.
        if (root == null) {
            after()
            return
        }
        val density = resources.displayMetrics.density
        // Example: at density 2.0 the root slides 24 px down while it shrinks to half scale and
        // fades out over 200 ms. The after action runs in the end action.
        val translatePx = 12f * density
        root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        root.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(translatePx)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                root.setLayerType(View.LAYER_TYPE_NONE, null)
                after()
            }
            .start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理binding引用，防止内存泄漏
        _binding = null
    }

    /**
     * ViewPager2适配器
     */
    private class WheelPagerAdapter(
        private val parentFragment: WheelSpinnerDialog,
        private val roomId: String?,
        private val role: Int
    ) : FragmentStateAdapter(parentFragment) {
        
        /**
         * This count must match the positions handled in createFragment. Any other position
         * throws.
         */
        override fun getItemCount(): Int = 2
        
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // Page 0 reads its stream id, encrypted result and bill id from the parent's
                    // arguments at creation time, so a recreated page receives the same values.
                    val streamId = parentFragment.arguments?.getString(ARG_SPINNER_PULL_STREAM_ID)
                    WheelPageFragment.newInstance(
                        roomId,
                        streamId,
                        role,
                        parentFragment.arguments?.getString(ARG_ENCRYPTED_RESULT),
                        parentFragment.arguments?.getString(ARG_BILL_ID)
                    ).also { wheelPageFragment ->
                        parentFragment.wheelPageFragment = wheelPageFragment
                        // The values are copied once, at creation, so later changes to the
                        // parent's fields do not reach a page that already exists.
                        wheelPageFragment.rtcPlayer = parentFragment.rtcPlayer
                        wheelPageFragment.chatManager = parentFragment.chatManager
                    }
                }
                1 -> {
                    // Tab 2: 奖池
                    val rewardCover = parentFragment.arguments?.getString(ARG_REWARD_COVER)
                    WheelPrizePoolFragment.newInstance(roomId, rewardCover)
                }
                else -> throw IllegalArgumentException("Invalid position: $position")
            }
        }
    }
}
