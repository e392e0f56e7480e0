/*
 * Shows a bottom sheet with an applying user's avatar and name and lets the viewer reject or
 * accept a voice request. The companion show() creates the fragment, sets its fields directly and
 * adds it to the activity's fragment manager; onViewCreated then reads those fields to bind the
 * views and wire the buttons. Reject and accept pass userId to the listener and close the sheet,
 * while the close button only closes it.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetVoiceHandleBinding
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 语音申请处理底部栏
 * 用于显示申请用户的头像和名字，并显示拒绝/同意按钮
 */
class VoiceHandleBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetVoiceHandleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; a read outside that span throws
     * NullPointerException from the !!.
     */
    private val binding get() = _binding!!

    /**
     * Set only by show(), not through fragment arguments, so a fragment the FragmentManager
     * recreates closes in onCreate.
     */
    private var userAvatar: String? = null
    private var userName: String? = null
    private var userId: String? = null
    /**
     * When null, reject and accept only close the sheet.
     */
    private var voiceHandleListener: OnVoiceHandleListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Rebuilt after the activity was recreated, the sheet has lost what show() set (its
        // listener above all), so it closes instead of running without it.
        if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart; design_bottom_sheet is the Material container holding the
        // BottomSheetBehavior, given a fixed height from resources and opened fully, and
        // skipCollapsed makes a drag down hide it instead of stopping at the peek height.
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
        // attachToParent is false because the fragment adds the returned root to its container
        // itself.
        _binding = BottomSheetVoiceHandleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupListeners()
    }

    /**
     * Glide ties the avatar load to this fragment's lifecycle and crops it to a circle; a name
     * "abc" shows as 【abc】, and a null avatar or name leaves the layout's defaults.
     */
    private fun initViews() {
        // 设置用户头像
        userAvatar?.let { avatar ->
            Glide.with(this)
                .load(avatar)
                .circleCrop()
                .into(binding.ivUserAvatar)
        }

        // 设置用户名字
        userName?.let { name ->
            binding.tvUserName.text = "【$name】"
        }
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // 拒绝按钮
        binding.btnReject.setOnClickListener {
            // The listener hears first, with the userId passed to show(), which may be null, and
            // the sheet closes after.
            voiceHandleListener?.onRejectVoice(userId)
            dismiss()
        }

        // 同意按钮
        binding.btnAccept.setOnClickListener {
            voiceHandleListener?.onAcceptVoice(userId)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the old view while the fragment instance may outlive
        // it.
        _binding = null
    }

    /**
     * 语音处理监听器接口
     */
    interface OnVoiceHandleListener {
        /**
         * 拒绝按钮点击
         * @param userId 用户ID
         */
        fun onRejectVoice(userId: String?)

        /**
         * 同意按钮点击
         * @param userId 用户ID
         */
        fun onAcceptVoice(userId: String?)
    }

    /**
     * 显示 Sheet
     * @param context 上下文
     * @param userId 用户ID
     * @param userAvatar 用户头像URL
     * @param userName 用户名字
     * @param listener 语音处理监听器
     */
    companion object {
        fun show(
            context: Context,
            userId: String? = null,
            userAvatar: String? = null,
            userName: String? = null,
            listener: OnVoiceHandleListener? = null
        ) {
            val bottomSheet = VoiceHandleBottomSheet().apply {
                this.userId = userId
                this.userAvatar = userAvatar
                this.userName = userName
                this.voiceHandleListener = listener
            }
            // The cast throws ClassCastException unless context is a FragmentActivity; the fixed
            // tag names the sheet in the fragment manager.
            bottomSheet.show(
                (context as FragmentActivity).supportFragmentManager,
                "VoiceHandleBottomSheet"
            )
        }
    }
}
