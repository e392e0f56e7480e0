/*
 * Shows a full-screen dialog with a number passed as an argument. It plays an enter animation the
 * first time it starts and an exit animation before it is removed. The companion show dismisses
 * any instance already under the same tag before it adds a new one. Both dismiss paths share one
 * guard flag and one animation routine, so calls made while the exit animation runs are ignored.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.parking

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogParkingSuccessBinding
import com.welrovia.wawaji.shared.utils.DialogAnimUtil

/**
 * 挂号成功弹窗
 * 全屏布局：支持进出场动画，点击遮罩不关闭
 */
class ParkingSuccessDialog : DialogFragment() {

    private var _binding: DialogParkingSuccessBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    /**
     * onStart runs again when the host returns to the foreground, so this flag keeps the enter
     * animation to a single run per instance.
     */
    private var hasShownAnimation = false
    private var isDismissing = false

    companion object {
        private const val ARG_NUMBER = "arg_number"

        fun show(context: Context, number: String): ParkingSuccessDialog {
            // The context must be a FragmentActivity, or this cast throws ClassCastException.
            val fm = (context as FragmentActivity).supportFragmentManager
            (fm.findFragmentByTag("ParkingSuccessDialog") as? ParkingSuccessDialog)
                ?.dismissAllowingStateLoss()
            // Runs the queued transactions at once, before the new instance is added.
            fm.executePendingTransactions()

            return ParkingSuccessDialog().apply {
                arguments = Bundle().apply { putString(ARG_NUMBER, number) }
            }.also { it.show(fm, "ParkingSuccessDialog") }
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
        _binding = DialogParkingSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Clears the window animations so only the view animations from DialogAnimUtil play.
        dialog?.window?.setWindowAnimations(0)
        dialog?.setCanceledOnTouchOutside(false)
        // 禁用返回键退出全屏弹窗
        dialog?.setCancelable(false)

        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        if (!hasShownAnimation) {
            hasShownAnimation = true
            DialogAnimUtil.startEnterAnim(binding.clContent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // A missing argument shows empty text.
        val number = arguments?.getString(ARG_NUMBER) ?: ""
        binding.tvNumber.text = number
    }

    private fun initListener() {
        binding.btnKnow.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 统一的退场动画执行逻辑，确保 dismiss() 和 dismissAllowingStateLoss() 都能触发
     */
    private fun performDismissAnimation(after: () -> Unit) {
        val content = _binding?.clContent
        // If the view is already destroyed, removal runs at once without animation.
        if (content == null) {
            after()
            return
        }
        DialogAnimUtil.startExitAnim(content, onEnd = after)
    }

    override fun dismiss() {
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                // Calls the state-loss variant of the superclass, so removal still succeeds if
                // state was saved during the animation. Using super also avoids re-entering this
                // override.
                super.dismissAllowingStateLoss()
            } finally {
                // The finally block resets the flag even if the removal throws.
                isDismissing = false
            }
        }
    }

    // 系统级 dismissAllowingStateLoss()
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
}
