/*
 * Shows one link-mic user's name and avatar inside a parent bottom sheet, starts a voice ripple,
 * and lets the host go back or disconnect that user. The arguments written by newInstance are read
 * lazily from the Bundle. The disconnect button sends the apply-record id to
 * DataRepository.rtmKickOut in the view's lifecycle scope. On success it asks the parent
 * LinkMicHostBottomSheet to hide this detail view. The binding is valid only between onCreateView
 * and onDestroyView.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.linkmic

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.databinding.FragmentLinkMicUserDetailBinding
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 连麦用户详情子 Fragment
 */
class LinkMicUserDetailFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: FragmentLinkMicUserDetailBinding? = null
    private val binding get() = _binding!!

    private val userName: String by lazy { arguments?.getString(ARG_USER_NAME) ?: "" }
    private val seatIndex: Int by lazy { arguments?.getInt(ARG_SEAT_INDEX, -1) ?: -1 }
    /**
     * -1 marks a missing record, either because no arguments were given or because newInstance
     * used its default; kickOutUser then does nothing.
     */
    private val rtmApplyRecordId: Long by lazy { arguments?.getLong(ARG_RTM_APPLY_RECORD_ID, -1L) ?: -1L }
    private val avatar: String by lazy { arguments?.getString(ARG_AVATAR) ?: "" }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLinkMicUserDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty name shows the "..." placeholder instead of a blank label.
        binding.tvUserName.text = userName.ifEmpty { "..." }

        if (avatar.isNotEmpty()) {
            binding.ivUserAvatar.loadCircle(avatar)
        }

        // 开始语音波纹动画
        binding.voiceRippleView.startRipple()

        // The safe cast makes this a no-op when the parent is not a LinkMicHostBottomSheet, for
        // example when this fragment is hosted directly.
        binding.btnBack.setOnClickListener {
            (parentFragment as? LinkMicHostBottomSheet)?.showUserDetail(false)
        }

        binding.btnDisconnect.setOnClickListener {
            kickOutUser()
        }
    }

    private fun kickOutUser() {
        val id = rtmApplyRecordId
        // Without a valid record id there is nothing to send, so no request is made.
        if (id == -1L) return

        // The view lifecycle scope cancels the request when the view is destroyed, so the success
        // branch never runs against a torn-down view.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.rtmKickOut(
                    mapOf("rtmApplyRecordId" to id.toString())
                )
                // Only status 200 counts as success. Any other status leaves the detail page open
                // with no message; an exception is logged and shows a failure toast.
                if (response.status == 200) {
                    ToastUtil.showShortInCenter(requireContext(), "已与该观众断开连麦~")
                    (parentFragment as? LinkMicHostBottomSheet)?.showUserDetail(false)
                }
            } catch (e: Exception) {
                Log.w("LinkMicUserDetail", "rtmKickOut failed", e)
                // Cancellation, such as leaving the screen, is still logged but shows no toast.
                if (e !is CancellationException) {
                    // context may be null if the fragment has already detached, so the toast is
                    // skipped in that case.
                    context?.let { ToastUtil.showShortInCenter(it, "断开连麦失败，请重试") }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_USER_NAME = "user_name"
        private const val ARG_SEAT_INDEX = "seat_index"
        private const val ARG_RTM_APPLY_RECORD_ID = "rtm_apply_record_id"
        private const val ARG_AVATAR = "avatar"

        /**
         * Leaving rtmApplyRecordId at its default of -1 makes the disconnect button do nothing.
         */
        fun newInstance(
            userName: String,
            seatIndex: Int,
            rtmApplyRecordId: Long = -1L,
            avatar: String = ""
        ): LinkMicUserDetailFragment {
            return LinkMicUserDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_USER_NAME, userName)
                    putInt(ARG_SEAT_INDEX, seatIndex)
                    putLong(ARG_RTM_APPLY_RECORD_ID, rtmApplyRecordId)
                    putString(ARG_AVATAR, avatar)
                }
            }
        }
    }
}
