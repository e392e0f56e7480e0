/*
 * Shows a full-window dialog with two pages in a ViewPager2, a set page and a history page, both
 * built from the room id passed in the arguments. Callers open it through the companion show(),
 * which either reuses an instance already attached under TAG or creates a new one. A static
 * isShowing flag blocks duplicate creation until onDismiss clears it. Every dismissal plays an
 * exit animation before the fragment is removed, and isDismissing blocks re-entry while it runs.
 * The tab buttons move the pager, and the page callback swaps the root background so that tab and
 * page stay in step.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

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
import com.welrovia.wawaji.databinding.DialogCustomNumberBinding
import com.welrovia.wawaji.shared.utils.DialogAnimUtil

/**
 * 自定义号码弹窗
 * 承载 ViewPager2
 */
class CustomNumberDialog : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and the binding getter throws outside
     * that window, so deferred code such as performDismissAnimation reads _binding directly.
     */
    private var _binding: DialogCustomNumberBinding? = null
    private val binding get() = _binding!!

    private lateinit var pagerAdapter: CustomNumberPagerAdapter
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * onStart runs each time the fragment returns to the started state, and this flag keeps the
     * enter animation to the first start of this instance.
     */
    private var hasShownAnimation = false
    /**
     * Set while the exit animation runs so that repeated close taps or dismiss calls start only
     * one animation; it is cleared in a finally block even if the real dismissal throws.
     */
    private var isDismissing = false

    companion object {
        private const val TAG = "CustomNumberDialog"
        private const val ARG_ROOM_ID = "room_id"

        @Volatile
        private var isShowing = false

        fun show(
            context: Context,
            roomId: String,
            onDismiss: (() -> Unit)? = null
        ): CustomNumberDialog? {
            // Returns null when the context is not a FragmentActivity, for example an application
            // context.
            val activity = context as? FragmentActivity ?: return null

            // Committing a fragment transaction after state is saved throws IllegalStateException,
            // so the call returns null instead.
            if (activity.supportFragmentManager.isStateSaved) {
                return null
            }

            val manager = activity.supportFragmentManager
            val existingDialog = manager.findFragmentByTag(TAG) as? CustomNumberDialog
            // A live attached instance is reused and gets the new callback, so the earlier
            // caller's onDismiss no longer runs.
            if (existingDialog != null && existingDialog.isAdded && !existingDialog.isRemoving) {
                existingDialog.onDismissCallback = onDismiss
                isShowing = true
                return existingDialog
            }

            // DialogFragment.show commits asynchronously, so findFragmentByTag can miss a dialog
            // created by a call made just before; this flag rejects that second call.
            if (isShowing) {
                return null
            }
            isShowing = true

            val dialog = CustomNumberDialog()
            val args = Bundle()
            args.putString(ARG_ROOM_ID, roomId)
            dialog.arguments = args
            dialog.onDismissCallback = onDismiss
            dialog.show(manager, TAG)
            return dialog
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
        _binding = DialogCustomNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 移除系统默认动画
        dialog?.window?.setWindowAnimations(0)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // 启动入场动画
        if (!hasShownAnimation) {
            hasShownAnimation = true
            DialogAnimUtil.startEnterAnim(binding.root)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the static guard so that the next show() may create a dialog, and nulls the
        // callback so that it fires at most once.
        isShowing = false
        onDismissCallback?.invoke()
        onDismissCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupListeners()
    }

    private fun initViews() {
        // A missing argument becomes an empty string, which the history page turns into room id 0.
        val roomId = arguments?.getString(ARG_ROOM_ID) ?: ""

        pagerAdapter = CustomNumberPagerAdapter(this, roomId)
        binding.viewPager.adapter = pagerAdapter
        // With only two pages, a limit of 1 keeps the other page alive, so switching tabs does not
        // recreate it.
        binding.viewPager.offscreenPageLimit = 1

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })

        // 初始化Tab选中状态
        updateTabSelection(0)
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // Tab切换
        binding.tabSet.setOnClickListener {
            binding.viewPager.currentItem = 0
        }

        binding.tabHistory.setOnClickListener {
            binding.viewPager.currentItem = 1
        }
    }

    /**
     * Position 0 uses custom_number_1 and any other position uses custom_number_2.
     */
    private fun updateTabSelection(position: Int) {
        if (position == 0) {
            binding.rootView.setBackgroundResource(R.drawable.custom_number_1)
        } else {
            binding.rootView.setBackgroundResource(R.drawable.custom_number_2)
        }
    }

    /**
     * 执行退场动画
     */
    private fun performDismissAnimation(after: () -> Unit) {
        val root = _binding?.root
        // If the view is already destroyed, there is nothing to animate, so the removal runs at
        // once.
        if (root == null) {
            after()
            return
        }
        DialogAnimUtil.startExitAnim(root, onEnd = after)
    }

    /**
     * Both overrides end in super.dismissAllowingStateLoss because the animation may finish after
     * state is saved, when a plain dismiss would throw.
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

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Passes the room id string on unchanged: position 0 builds the set page and every other
     * position builds the history page.
     */
    private class CustomNumberPagerAdapter(
        fragment: Fragment,
        private val roomId: String
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> CustomNumberSetFragment.newInstance(roomId)
                else -> CustomNumberHistoryFragment.newInstance(roomId)
            }
        }
    }
}
