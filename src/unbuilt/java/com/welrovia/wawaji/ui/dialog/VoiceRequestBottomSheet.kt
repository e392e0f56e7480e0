/*
 * Shows a bottom sheet with a user's avatar and a button to request a voice call, reporting the
 * tap to a listener and then closing. The companion show() creates the fragment, sets its fields
 * directly and adds it to the activity's fragment manager; onViewCreated reads those fields to
 * load the avatar and wire the close and request buttons.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetVoiceRequestBinding
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 用户申请语音BottomSheetDialog
 * 用于显示用户头像和申请语音按钮
 */
class VoiceRequestBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetVoiceRequestBinding? = null
    /**
     * Works only while the view exists, from onCreateView to onDestroyView; outside that span the
     * !! throws NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Assigned only by show(), not kept in fragment arguments, so a sheet the FragmentManager
     * recreates closes in onCreate.
     */
    private var userAvatar: String? = null
    private var userName: String? = null
    /**
     * Null means the request button only closes the sheet.
     */
    private var voiceRequestListener: OnVoiceRequestListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Rebuilt after the activity was recreated, the sheet has lost what show() set (its
        // listener above all), so it closes instead of running without it.
        if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog is built; its design_bottom_sheet container gets a fixed height
        // from resources, opens fully, and with skipCollapsed a drag down hides it instead of
        // stopping at the peek height.
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                val layoutParams = it.layoutParams
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_420)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment attaches the returned root itself, so attachToParent stays false.
        _binding = BottomSheetVoiceRequestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupListeners()
    }

    /**
     * Glide loads the avatar into a circle, bound to this fragment's lifecycle; with no avatar the
     * layout's own image stays.
     */
    private fun initViews() {
        // 设置用户头像
        userAvatar?.let { avatar ->
            Glide.with(this)
                .load(avatar)
                .circleCrop()
                .into(binding.ivUserAvatar)
        }
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // 申请语音通话按钮
        binding.btnRequestVoice.setOnClickListener {
            // The listener is told before dismiss(), so it runs while the sheet is still attached.
            voiceRequestListener?.onRequestVoice()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here because the view is gone while the fragment object may remain.
        _binding = null
    }

    /**
     * 语音申请监听器接口
     */
    interface OnVoiceRequestListener {
        /**
         * 申请语音按钮点击
         */
        fun onRequestVoice()
    }

    /**
     * 显示 Sheet
     * @param context 上下文
     * @param userAvatar 用户头像URL
     * @param userName 用户名字
     * @param listener 语音申请监听器
     */
    companion object {
        fun show(
            context: Context,
            userAvatar: String? = null,
            userName: String? = null,
            listener: OnVoiceRequestListener? = null
        ) {
            val bottomSheet = VoiceRequestBottomSheet().apply {
                this.userAvatar = userAvatar
                this.userName = userName
                this.voiceRequestListener = listener
            }
            // The cast fails with ClassCastException unless context is a FragmentActivity; the
            // fixed tag identifies the sheet in the fragment manager.
            bottomSheet.show(
                (context as FragmentActivity).supportFragmentManager,
                "VoiceRequestBottomSheet"
            )
        }
    }
}
