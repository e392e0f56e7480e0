/*
 * Shows a bottom dialog with two ViewPager2 pages, a spot list at position 0 and a prize list at
 * position 1, opened through the companion show(). The show() method either reuses an attached
 * instance or creates a new one from arguments. The isSelectable flag travels from show() into the
 * pager adapter and the ParkingSpotListFragment, and it also hides the close button. A
 * process-wide isShowing flag is set in show() and cleared in onDismiss, which blocks a second
 * dialog while one is still being added. Every dismissal first plays DialogAnimUtil's exit
 * animation, and isDismissing collapses repeated dismiss calls into one.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.parking

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogParkingBinding
import com.welrovia.wawaji.shared.utils.DialogAnimUtil

/**
 * 车位/奖品主弹窗
 */
class ParkingDialog : DialogFragment() {

    private var _binding: DialogParkingBinding? = null
    private val binding get() = _binding!!
    /**
     * onStart runs again after the app returns from the background, so this flag limits the enter
     * animation to the first start.
     */
    private var hasShownAnimation = false
    private var pagerAdapter: ParkingPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogParkingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Turning off the window animation leaves DialogAnimUtil's view animation as the only
        // visible transition.
        dialog?.window?.setWindowAnimations(0)
        // 点击外部及返回键均不可关闭
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        if (!hasShownAnimation) {
            hasShownAnimation = true
            DialogAnimUtil.startEnterAnim(binding.root)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    private fun initViews() {
        val isSelectable = arguments?.getBoolean(ARG_IS_SELECTABLE) ?: false
        val roomId = arguments?.getString(ARG_ROOM_ID) ?: ""
        val parkRecordId = arguments?.getString(ARG_PARK_RECORD_ID) ?: ""
        // The 60 fallback applies only when arguments is null; if arguments exist but the key is
        // absent, getLong returns 0.
        val remainSeconds = arguments?.getLong(ARG_REMAIN_SECONDS) ?: 60L
        // 设置 ViewPager2 和 Adapter
        pagerAdapter = ParkingPagerAdapter(
            this,
            roomId,
            parkRecordId,
            isSelectable,
            remainSeconds
        )
        binding.viewPager.adapter = pagerAdapter
        // With two pages and a limit of 1, the off-screen page is kept as well, so both child
        // fragments exist once the pager lays out.
        binding.viewPager.offscreenPageLimit = 1

        // 监听页面切换
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })

        // 默认选中车位列表
        updateTabSelection(0)
        // When isSelectable is true the close button is hidden. Because outside taps and Back are
        // also disabled, the dialog then closes only through code.
        isSelected(isSelectable)
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // 车位按钮
        binding.tabSpot.setOnClickListener {
            binding.viewPager.setCurrentItem(0)
        }

        // 奖品按钮
        binding.tabPrize.setOnClickListener {
            binding.viewPager.setCurrentItem(1)
        }
    }

    /**
     * 更新 Tab 选中状态
     */
    private fun updateTabSelection(position: Int) {
        // Any position other than 0 or 1 leaves the background unchanged; the adapter never
        // produces one.
        when (position) {
            0 -> {
                // 车位列表
                binding.rootView.setBackgroundResource(R.drawable.layout5)
            }
            1 -> {
                // 奖品列表
                binding.rootView.setBackgroundResource(R.drawable.layout6)
            }
        }
    }

    private fun isSelected(isSelectable: Boolean) {
        binding.btnClose.visibility = if (isSelectable) View.GONE else View.VISIBLE
    }

    /**
     * 更新是否可选车位
     * @param isSelectable true=可选车位
     */
    fun updateSelectable(isSelectable: Boolean) {
        // The adapter flag covers spot pages created later, for example after recreation. Existing
        // spot fragments are updated directly because FragmentStateAdapter adds its pages to this
        // dialog's childFragmentManager.
        pagerAdapter?.isSelectable = isSelectable
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingSpotListFragment) {
                fragment.updateSelectable(isSelectable)
            }
        }
        isSelected(isSelectable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * ViewPager2 适配器
     */
    private class ParkingPagerAdapter(
        fragment: Fragment,
        private val roomId: String,
        private val parkRecordId: String,
        var isSelectable: Boolean,
        private val remainSeconds: Long,
    ) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = 2

        /**
         * Every position other than 0 gets the prize list, and only the spot list receives the
         * selection and timing arguments.
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingSpotListFragment.newInstance(
                    roomId,
                    parkRecordId,
                    isSelectable,
                    remainSeconds
                )
            } else {
                com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingPrizeListFragment.newInstance(
                    roomId)
            }
        }
    }

    companion object {
        private const val ARG_IS_SELECTABLE = "is_selectable"
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_REMAIN_SECONDS = "remainSeconds"
        private const val ARG_PARK_RECORD_ID = "park_record_id"
        private const val TAG = "ParkingDialog"

        /**
         * Shared by all instances and written from show() and onDismiss. For example, two quick
         * calls both miss findFragmentByTag because show() commits asynchronously, so the second
         * call sees true here and returns null.
         */
        @Volatile
        private var isShowing = false

        /**
         * 显示车位列表弹窗
         * @param context Context
         * @param isSelectable 是否可选车位
         * @param parkRecordId 停车记录Id
         */
        fun show(
            context: Context,
            roomId: String,
            parkRecordId: String,
            isSelectable: Boolean = false,
            remainSeconds: Long,
        ): ParkingDialog? {
            val activity = context as? FragmentActivity ?: return null
            // Showing commits a fragment transaction, which throws after state is saved, so the
            // call returns null instead.
            if (activity.supportFragmentManager.isStateSaved) return null

            val existing = activity.supportFragmentManager.findFragmentByTag(TAG) as? ParkingDialog
            // A live dialog is reused: only its selectable state changes, and the room, record and
            // time arguments it was created with are kept.
            if (existing != null && existing.isAdded && !existing.isRemoving) {
                isShowing = true
                existing.updateSelectable(isSelectable)
                return existing
            }

            if (isShowing) return null

            isShowing = true

            val dialog = ParkingDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_SELECTABLE, isSelectable)
                    putString(ARG_ROOM_ID, roomId)
                    putLong(ARG_REMAIN_SECONDS, remainSeconds)
                    putString(ARG_PARK_RECORD_ID, parkRecordId)
                }
            }
            dialog.show(activity.supportFragmentManager, TAG)
            return dialog
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the flag here lets the next show() create a fresh dialog.
        isShowing = false
    }

    private var isDismissing = false


    /**
     * Without a view there is nothing to animate, so the dismissal runs at once.
     */
    private fun performDismissAnimation(after: () -> Unit) {
        val target = _binding?.root
        if (target == null) {
            after()
            return
        }
        DialogAnimUtil.startExitAnim(target, onEnd = after)
    }

    /**
     * The real dismissal runs when the animation ends, possibly after state is saved, so it goes
     * through dismissAllowingStateLoss. The finally block resets the guard even if that call
     * throws.
     */
    override fun dismiss() {
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }

    /**
     * Shares the same guarded, animated path as dismiss, so calling both only dismisses once.
     */
    override fun dismissAllowingStateLoss() {
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }
}
