package com.welrovia.wawaji.feature.room.ui.dialog.linkmic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.BottomSheetLinkMicHostBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract

/**
 * 连麦连线管理 Bottom Sheet，提供：
 * 1. 连线麦位 tab（TAB_LIST）—— 展示连线麦位列表
 * 2. 连线申请 tab（TAB_APPLY）—— 展示待处理申请列表，仅房主可见
 */
class LinkMicHostBottomSheet : BottomSheetDialogFragment() {

    /**
     * Holds the argument keys, the child fragment tags and the tab indices, plus show(), which
     * packs every argument into a Bundle so the lazy properties below can read them back after the
     * fragment is created.
     */
    companion object {
        const val TAG = "LinkMicHostBottomSheet"
        private const val ARG_IS_ANCHOR = "is_anchor"
        private const val ARG_ANCHOR_AVATAR = "anchor_avatar"
        private const val ARG_ANCHOR_NAME = "anchor_name"
        private const val ARG_ANCHOR_ID = "anchor_id"
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_RTM_RECORD_ID = "rtm_record_id"

        /**
         * These tags are the only handle on the child fragments: the listFragment, applyFragment
         * and detailFragment getters look them up by tag, so each tag must stay unique within
         * childFragmentManager.
         */
        private const val TAG_LIST = "link_mic_list"
        private const val TAG_APPLY = "link_mic_apply"
        private const val TAG_DETAIL = "link_mic_user_detail"

        private const val TAB_LIST = 0
        private const val TAB_APPLY = 1

        /**
         * The context must be a FragmentActivity, because the cast below throws ClassCastException
         * otherwise; rtmRecordId keeps -1 unless a caller passes a value, and it is handed on
         * unchanged to LinkMicApplyFragment.
         */
        fun show(
            context: Context,
            isAnchor: Boolean,
            anchorAvatar: String? = null,
            anchorName: String? = null,
            anchorId: String? = null,
            roomId: String? = null,
            rtmRecordId: Long = -1L
        ) {
            val sheet = LinkMicHostBottomSheet()
            sheet.arguments = Bundle().apply {
                putBoolean(ARG_IS_ANCHOR, isAnchor)
                putString(ARG_ANCHOR_AVATAR, anchorAvatar)
                putString(ARG_ANCHOR_NAME, anchorName)
                putString(ARG_ANCHOR_ID, anchorId)
                putString(ARG_ROOM_ID, roomId)
                putLong(ARG_RTM_RECORD_ID, rtmRecordId)
            }
            sheet.show((context as FragmentActivity).supportFragmentManager, TAG)
        }
    }

    private var _binding: BottomSheetLinkMicHostBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException, which is why updateApplyDot uses _binding directly.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Each value is read from arguments on first use. With no arguments the defaults are false,
     * null and -1L, so a sheet built without show() acts as a non-anchor.
     */
    private val isAnchor: Boolean by lazy { arguments?.getBoolean(ARG_IS_ANCHOR) ?: false }
    private val anchorAvatar: String? by lazy { arguments?.getString(ARG_ANCHOR_AVATAR) }
    private val anchorName: String? by lazy { arguments?.getString(ARG_ANCHOR_NAME) }
    private val anchorId: String? by lazy { arguments?.getString(ARG_ANCHOR_ID) }
    private val roomId: String? by lazy { arguments?.getString(ARG_ROOM_ID) }
    private val rtmRecordId: Long by lazy { arguments?.getLong(ARG_RTM_RECORD_ID, -1L) ?: -1L }

    /**
     * Remembered so that closing the detail page can restore whichever tab was open before it.
     */
    private var currentTab = TAB_LIST

    /**
     * These getters query childFragmentManager on every access, so they return null until
     * initFragments commits. They also find fragments that the manager restored after recreation.
     */
    private val listFragment: LinkMicListFragment?
        get() = childFragmentManager.findFragmentByTag(TAG_LIST) as? LinkMicListFragment

    private val applyFragment: LinkMicApplyFragment?
        get() = childFragmentManager.findFragmentByTag(TAG_APPLY) as? LinkMicApplyFragment

    private val detailFragment: LinkMicUserDetailFragment?
        get() = childFragmentManager.findFragmentByTag(TAG_DETAIL) as? LinkMicUserDetailFragment

    override fun getTheme(): Int = R.style.PaymentBottomSheetDialogTheme

    /**
     * Runs on every start: it fixes the sheet height, expands it and turns off dragging, and with
     * skipCollapsed set the sheet never stops in the collapsed state.
     */
    override fun onStart() {
        super.onStart()
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.isDraggable = false  // 禁止拖拽
            sheet.layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_525)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
        // Forces a fresh inset dispatch, so the listener installed in applyContentBottomInset pads
        // the content once the sheet is laid out.
        ViewCompat.requestApplyInsets(binding.root)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetLinkMicHostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyContentBottomInset()
        initTabs()
        initFragments()   // 先创建所有 fragment
        binding.btnClose.setOnClickListener { dismiss() }
        showTab(TAB_LIST) // fragment 就绪后再切换 tab
    }

    private fun applyContentBottomInset() {
        val contentView = binding.linkMicContentContainer
        // Captured once so that repeated inset dispatches add to the original padding rather than
        // stacking. For example, 16px base padding with a 48px navigation bar and a 60px gesture
        // area gives 16 + 60 = 76px.
        val initialBottomPadding = contentView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            val bottomInset = maxOf(navInsets.bottom, gestureInsets.bottom)
            contentView.setPadding(
                contentView.paddingLeft,
                contentView.paddingTop,
                contentView.paddingRight,
                initialBottomPadding + bottomInset
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // ===== Tab 初始化 =====

    private fun initTabs() {
        // Only the anchor branch makes the apply tab and its dot visible; for other users this
        // method never changes their visibility.
        if (isAnchor) {
            binding.tabApplyList.visibility = View.VISIBLE
            val hasUnReadApply = (activity as? RoomActivityContract)?.hasUnReadApply() ?: false
            binding.ivVoiceDot.visibility = if (hasUnReadApply) View.VISIBLE else View.GONE
        }

        binding.tabLinkMicList.setOnClickListener {
            showTab(TAB_LIST)
        }
        // Switching to the apply tab clears the host's red dot through the contract and reloads
        // the applications.
        binding.tabApplyList.setOnClickListener {
            showTab(TAB_APPLY)
            // 通过 contract 清除宿主 Activity 的红点
            (activity as? RoomActivityContract)?.clearApplyDot()
            applyFragment?.refreshList()
        }
    }

    /**
     * Each add is skipped when a fragment with that tag already exists, which prevents duplicates
     * after recreation. commitNow makes the fragments findable before onViewCreated calls showTab.
     */
    private fun initFragments() {
        val ft = childFragmentManager.beginTransaction()
        // 连线麦位列表（两种角色都有）
        if (listFragment == null) {
            ft.add(R.id.fragmentContainer, LinkMicListFragment.newInstance(
                anchorAvatar,
                anchorName,
                anchorId,
                roomId
            ), TAG_LIST)
        }
        // 申请列表（仅房主）
        if (isAnchor && applyFragment == null) {
            val fragment = LinkMicApplyFragment.newInstance(rtmRecordId)
            ft.add(R.id.fragmentContainer, fragment, TAG_APPLY)
            // The apply fragment starts hidden, so only the list is visible until a tab switch.
            ft.hide(fragment)
        }
        ft.commitNow()
    }

    // ===== Tab 切换 =====

    private fun showTab(index: Int) {
        // Non-anchors have no apply fragment, so a request for that tab is ignored and currentTab
        // keeps its value.
        if (index == TAB_APPLY && !isAnchor) return
        currentTab = index

        val ft = childFragmentManager.beginTransaction()
        // 切换 tab 时若详情页正在显示，先移除（不加动画）
        detailFragment?.let { ft.remove(it) }
        if (index == TAB_LIST) {
            listFragment?.let { ft.show(it) }
            applyFragment?.let { ft.hide(it) }
        } else {
            listFragment?.let { ft.hide(it) }
            applyFragment?.let { ft.show(it) }
        }
        ft.commit()

        // 更新标签图标
        binding.ivTabLinkMicList.setImageResource(
            if (index == TAB_LIST) R.drawable.tab_connected_mic_list_1
            else R.drawable.tab_connected_mic_list_2
        )
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does not
        // shift.
        binding.indicatorLinkMicList.visibility = if (index == TAB_LIST) View.VISIBLE else View.INVISIBLE

        if (isAnchor) {
            binding.ivTabApplyList.setImageResource(
                if (index == TAB_APPLY) R.drawable.tab_apply_list1
                else R.drawable.tab_apply_list2
            )
            binding.indicatorApplyList.visibility = if (index == TAB_APPLY) View.VISIBLE else View.INVISIBLE
        }
    }

    // ===== 用户详情 =====

    /**
     * 显示或隐藏连麦用户详情页。
     * 通过 fragmentContainer 承载。
     */
    fun showUserDetail(show: Boolean, userName: String = "", seatIndex: Int = -1, rtmApplyRecordId: Long = -1L, avatar: String = "") {
        // Showing the detail page hides both tab fragments and adds the detail page in one
        // transaction, with slide_in_right on the added page and slide_out_left on the hidden
        // ones.
        if (show) {
            // 防重复：详情页已存在时忽略
            if (detailFragment != null) return
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .apply { listFragment?.let { hide(it) } }
                .apply { applyFragment?.let { hide(it) } }
                .add(
                    R.id.fragmentContainer,
                    LinkMicUserDetailFragment.newInstance(userName, seatIndex, rtmApplyRecordId, avatar),
                    TAG_DETAIL
                )
                .commit()
        } else {
            // Closing plays slide_out_right on the detail view by hand, and the fragment is
            // removed only when that animation ends.
            val detail = detailFragment ?: return
            val exitAnim: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_right)
            exitAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // commitNow makes sure detailFragment already returns null when showTab runs
                    // below, so showTab does not queue a second remove.
                    childFragmentManager.beginTransaction()
                        .remove(detail)
                        .commitNow()
                    // The tab fragments were hidden when the detail page opened, so showTab shows
                    // the one for currentTab again and refreshes the tab icons.
                    showTab(currentTab)
                    // 关闭详情页后手动刷新当前 tab 的数据
                    if (currentTab == TAB_LIST) listFragment?.refreshSeats()
                    else applyFragment?.refreshList()
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            // If the detail fragment has no view, the animation never starts, and the detail page
            // is not removed by this call.
            detail.view?.startAnimation(exitAnim)
        }
    }

    // ===== 数据刷新 =====

    fun refreshLinkMicList() {
        // This does nothing when the list fragment does not exist yet.
        listFragment?.refreshSeats()
    }

    /** 设置指定 userId 所在麦位是否有发声动画 */
    fun notifySeatSpeaking(userId: String, isSpeaking: Boolean) {
        // The call is passed on to the list fragment, which picks the seat that belongs to userId.
        listFragment?.setSeatSpeaking(userId, isSpeaking)
    }

    fun updateApplyDot(show: Boolean) {
        // The safe call lets this be called after the view is gone. In that case only the host
        // Activity's dot is updated.
        _binding?.ivVoiceDot?.visibility = if (show) View.VISIBLE else View.GONE
        (activity as? RoomActivityContract)?.updateApplyDot(show)
    }

    fun refreshApplyList() {
        // Non-anchors have no apply fragment, so this does nothing for them.
        applyFragment?.refreshList()
    }

    /** 通知连线列表 fragment 房主发声状态变化 */
    fun notifyAnchorSpeaking(isSpeaking: Boolean) {
        // The call is passed to the list fragment, and it does nothing when that fragment is
        // absent.
        listFragment?.setAnchorSpeaking(isSpeaking)
    }
}
