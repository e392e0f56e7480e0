/*
 * Shows the link-mic panel: the anchor at the top, four numbered seats below it, and an action
 * button and a mic switch for the current user. loadRtmInfo fetches the room's link-mic info and
 * stores micNo, micRole, micStatus, rtmRecordId and applyStatus in fields. It then calls bindSeats
 * to fill seatUsers and the zegoUserId-to-seat map, and calls updateMicStatusUI and
 * updateActionButton, which redraw only from those fields. Apply, quit, end and mic toggle each
 * call the repository, act only on status 200 and toast the server message otherwise.
 * setSeatSpeaking finds only users placed by the most recent bindSeats.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.linkmic

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentLinkMicListBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.manager.VoiceManager
import com.welrovia.wawaji.feature.room.ui.dialog.UserInfoDialog
import com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.RtmChattingUser
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.shared.utils.PermissionUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class LinkMicListFragment : Fragment() {

    private var _binding: FragmentLinkMicListBinding? = null
    /**
     * Non-null view binding, valid only between onCreateView and onDestroyView; reading it outside
     * that window throws.
     */
    internal val binding get() = _binding!!

    /**
     * Arguments are read lazily from the bundle built by newInstance; each one is null if its key
     * was never put.
     */
    private val anchorAvatar by lazy { arguments?.getString(ARG_ANCHOR_AVATAR) }
    private val anchorName by lazy { arguments?.getString(ARG_ANCHOR_NAME) }
    private val anchorId by lazy { arguments?.getString(ARG_ANCHOR_ID) }
    internal val roomId by lazy { arguments?.getString(ARG_ROOM_ID) }

    // 4 个麦位座位上的用户数据
    private val seatUsers = arrayOfNulls<RtmChattingUser>(4)

    // zegoUserId -> seatIndex(0-3) 映射，用于热更新说话状态
    private val userIdToSeatIndex = mutableMapOf<String, Int>()

    // 当前麦克风状态：1 开麦，0 闭麦
    var micStatus: Int? = 1

    // 当前麦位编号（0=未上麦，1-4=具体麦位）
    var micNo = 0

    // 当前角色：1 主播
    var micRole = 0

    // 连麦记录 ID
    var rtmRecordId = 0L

    // 申请状态：0 已申请等待同意, -1 未申请
    var applyStatus = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        _binding = FragmentLinkMicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivAnchorAvatar.loadCircle(anchorAvatar)
        // The name is cut to 10 characters with an ellipsis, and a null name shows as empty text.
        binding.tvAnchorName.text = anchorName?.limitWithEllipsis(10) ?: ""
        // Clicks are wired before any data arrives; seat listeners read seatUsers at tap time, so
        // seats ignore taps until loadRtmInfo has bound them.
        setupSeatClicks()
        loadRtmInfo()

        // 底部按钮：申请连麦 / 结束连麦
        binding.btnEndLinkMic.setOnClickListener {
            // Acts only while the websocket reports connected; otherwise it shows a reconnecting
            // toast and changes nothing.
            if (AppWebSocketManager.isConnected()) {
                onActionButtonClick()
            } else {
                ToastUtil.showShortInCenter(requireContext(), "长链接重连中请重试...")
            }
        }

        // 开关麦
        binding.layoutMicStatus.setOnClickListener {
            if (AppWebSocketManager.isConnected()) {
                toggleMic()
            } else {
                ToastUtil.showShortInCenter(requireContext(), "长链接重连中请重试...")
            }
        }

        // 主播头像：管理员点击查看用户详情
        binding.ivAnchorAvatar.setOnClickListener {
            // Only admins get the dialog; a non-admin, or an activity not implementing
            // RoomActivityContract, makes the tap do nothing.
            if ((requireActivity() as? RoomActivityContract)?.isAdmin() == true) {
                UserInfoDialog.show(
                    requireContext(),
                    userAvatar = anchorAvatar,
                    userName = anchorName,
                    userId = anchorId,
                    matchId = "",
                    roomId = roomId
                )
            }
        }
    }

    /** 重新加载麦位信息 */
    fun refreshSeats() {
        // Re-runs the same fetch as the first load, replacing every seat and status field.
        loadRtmInfo()
    }

    // ─── 连麦信息加载 ────────────────────────────────

    private fun loadRtmInfo() {
        // With no room id no request is made, and the panel keeps its layout defaults.
        val rId = roomId ?: return
        // The coroutine runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getRtmInfo(rId)
                // Only status 200 updates state; any other status toasts response.msg and keeps
                // the previous fields.
                if (response.status == 200) {
                    val info = response.data
                    // 保存当前麦位编号（0=未上麦，1-4=具体麦位）
                    micNo = info.micNo
                    // 绑定座位
                    bindSeats(info.chattingList)
                    // 更新角色（1=主播）
                    micRole = info.micRole
                    // 同步麦克风状态：主播从 player.micStatus 读，麦位用户从 chattingList[micNo-1].micStatus 读
                    micStatus = if (info.micRole == 1) {
                        // For example, the anchor reads player; a seat user with micNo 3 reads
                        // chattingList[2]; micNo 0 gives null, which updateMicStatusUI shows as
                        // off.
                        info.player?.micStatus
                    } else {
                        if (info.micNo != 0) info.chattingList?.getOrNull(info.micNo - 1)?.micStatus else null
                    }
                    // This record id is sent by quitMic, endLinkMic and toggleMic.
                    rtmRecordId = info.id
                    // 申请状态：0=申请中
                    applyStatus = info.applyStatus
                    // 主播麦克闭麦提示
                    binding.ivAnchorMicClose.visibility =
                        if (info.player?.micStatus == 0) View.VISIBLE else View.GONE
                    // Both redraws run after all fields are assigned, because they read nothing
                    // but those fields.
                    updateMicStatusUI()
                    updateActionButton()
                } else {
                    ToastUtil.showShortInCenter(requireContext(), response.msg)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine ends normally instead of showing an
                // error toast.
                throw e
            } catch (e: Exception) {
                // Network or parse failures toast the exception message, or fallback text when it
                // has none.
                ToastUtil.showShortInCenter(requireContext(), e.message ?: "加载连麦信息失败")
            }
        }
    }

    fun updateMicStatusUI() {
        // Only 1 counts as on, so both null and 0 show the off icon, the off label and the pink
        // colour.
        val isOn = micStatus == 1
        binding.ivMicStatus.setImageResource(
            if (isOn) R.drawable.gary_mic_on else R.drawable.big_mic_off
        )
        binding.tvMicStatus.text = if (isOn) "开麦中" else "闭麦中"
        binding.tvMicStatus.setTextColor(
            if (isOn) Color.parseColor("#666666") else Color.parseColor("#FF667F")
        )
    }

    fun updateActionButton() {
        // 已互动（上麦中）：micRole==1(主播) 或 micNo!=0(互动麦位)
        val interacting = micRole == 1 || micNo != 0
        // 已申请等待同意：未互动且申请状态==0
        val awaitingApply = !interacting && applyStatus == VoiceManager.APPLY_STATUS_APPLYING
        // Interacting wins over applyStatus: micRole 1 or micNo 2 gives "结束连麦" even if applyStatus
        // is applying; micNo 0 with applying gives the waiting label; anything else gives "申请连麦".
        binding.btnEndLinkMic.text = when {
            interacting -> "结束连麦"
            awaitingApply -> "等待同意..."
            else -> "申请连麦"
        }
        // 等待同意时禁用按钮
        binding.btnEndLinkMic.isEnabled = !awaitingApply
        // The button is dimmed to half alpha, and disabled, only while waiting.
        binding.btnEndLinkMic.alpha = if (awaitingApply) 0.5f else 1f
        // The mic switch is shown only to the anchor or a seated user.
        binding.layoutMicStatus.visibility = if (interacting) View.VISIBLE else View.GONE
    }

    private fun onActionButtonClick() {
        // Checked in the same order as updateActionButton: the anchor ends the whole session, a
        // seated user leaves their own seat, and anyone else applies.
        when {
            micRole == 1 -> endLinkMic()
            micNo != 0 -> quitMic()
            else -> applyMic()
        }
    }

    // ─── 连麦操作 ──────────────────────────────────

    private fun applyMic() {
        // The apply request is sent only after audio permission is granted; a denial only shows a
        // toast.
        PermissionUtil.checkAndRequestAudioPermission(
            activity = requireActivity(),
            onGranted = {
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        val response = DataRepository.rtmApply(mapOf("roomId" to roomId.toString()))

                        if (response.status == 200) {
                            // 申请已发送，按钮设为"等待同意"并禁用
                            binding.btnEndLinkMic.text = "等待同意..."
                            binding.btnEndLinkMic.isEnabled = false
                            binding.btnEndLinkMic.alpha = 0.5f
                            (activity as? RoomActivityContract)?.updateAudienceVoiceStatus(VoiceManager.APPLY_STATUS_APPLYING)
                            ToastUtil.showShortInCenter(requireContext(), "已发送连麦邀请，等待玩家同意")
                        } else {
                            ToastUtil.showShortInCenter(requireContext(), response.msg)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        ToastUtil.showShortInCenter(requireContext(), e.message ?: "申请连麦失败")
                    }
                }
            },
            onDenied = {
                ToastUtil.showShortInCenter(requireContext(), "需要麦克风权限才能申请连麦")
            }
        )
    }

    private fun quitMic() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.rtmQuit(mapOf("rtmRecordId" to rtmRecordId.toString()))
                // On success, the activity stops the audience mic and the parent sheet is
                // dismissed, but only when it is a LinkMicHostBottomSheet.
                if (response.status == 200) {
                    ToastUtil.showShortInCenter(requireContext(), "连麦已断开，可继续申请连麦")
                    (activity as? RoomActivityContract)?.stopMicForAudience()
                    // 关闭连麦弹框
                    parentFragmentManager
                    (parentFragment as? LinkMicHostBottomSheet)?.dismiss()
                } else {
                    ToastUtil.showShortInCenter(requireContext(), response.msg)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(requireContext(), e.message ?: "退出连麦失败")
            }
        }
    }

    private fun endLinkMic() {
        Log.d("endLinkMic", "endLinkMic")
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Ends the whole session by record id; on success the parent sheet is dismissed in
                // the same way as in quitMic.
                val response = DataRepository.rtmEnd(mapOf("rtmRecordId" to rtmRecordId.toString()))
                if (response.status == 200) {
                    ToastUtil.showShortInCenter(requireContext(), "已结束连麦，点击上麦可重新开启~")
                    // 关闭连麦弹框
                    (parentFragment as? LinkMicHostBottomSheet)?.dismiss()
                } else {
                    ToastUtil.showShortInCenter(requireContext(), response.msg)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(requireContext(), e.message ?: "结束连麦失败")
            }
        }
    }

    /**
     * The target state is the opposite of the current one: micStatus 1 sends 0, while null or 0
     * sends 1.
     */
    private fun toggleMic() {
        // 1 开麦 0 闭麦
        val newStatus = if (micStatus == 1) 0 else 1
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.rtmChangeMic(mapOf("micStatus" to newStatus.toString(), "rtmRecordId" to rtmRecordId.toString()))

                if (response.status == 200) {
                    // Local state, the badge and the activity's mute change only after the server
                    // returns 200; a failure leaves all of them unchanged.
                    micStatus = newStatus
                    updateMicStatusUI()
                    // 闭麦时显示闭麦标识
                    val isClosed = newStatus == 0
                    // The anchor's badge sits on top; a seated user's badge is at seat micNo-1, so
                    // micNo 2 gives index 1, ivSeat2MicClose; other users have no badge to update.
                    if (micRole == 1) {
                        binding.ivAnchorMicClose.visibility =
                            if (isClosed) View.VISIBLE else View.GONE
                    } else if (micNo != 0) {
                        val seatIndex = micNo - 1
                        getMicCloseView(seatIndex)?.visibility =
                            if (isClosed) View.VISIBLE else View.GONE
                    }
                    // 闭麦时静音，开麦时恢复
                    (requireActivity() as? RoomActivityContract)?.muteMic(isClosed)
                    ToastUtil.showShortInCenter(requireContext(), if (isClosed) "麦克风已静音~" else "麦克风已打开~")
                } else {
                    ToastUtil.showShortInCenter(requireContext(), response.msg)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(requireContext(), e.message ?: "切换麦克风失败")
            }
        }
    }

    // ─── 麦位绑定 ──────────────────────────────────

    internal fun bindSeats(chattingList: List<RtmChattingUser>?) {
        // Clearing first makes every seat missing from the new list show as empty.
        seatUsers.fill(null)
        chattingList?.forEach { user ->
            if (user.id != 0L) {
                val index = user.micNo - 1 // micNo 从1开始，转0-based
                if (index in 0..3) {
                    seatUsers[index] = user
                }
            }
        }

        // Each SeatViews index matches both its seatUsers slot and its ripple and spectrum views.
        val seatViews = listOf(
            SeatViews(binding.ivSeat1Avatar, binding.tvSeat1Name, binding.ivSeat1MicClose, 0),
            SeatViews(binding.ivSeat2Avatar, binding.tvSeat2Name, binding.ivSeat2MicClose, 1),
            SeatViews(binding.ivSeat3Avatar, binding.tvSeat3Name, binding.ivSeat3MicClose, 2),
            SeatViews(binding.ivSeat4Avatar, binding.tvSeat4Name, binding.ivSeat4MicClose, 3)
        )

        // 重建映射表
        userIdToSeatIndex.clear()

        // A filled seat gets avatar, name and badge, with a gray name when its micNo equals this
        // user's micNo. An empty seat gets the default avatar, a numbered label and stopped
        // animations. Filled seats keep whatever animation state they had.
        seatViews.forEach { views ->
            val user = seatUsers[views.index]
            if (user != null) {
                views.ivAvatar.loadCircle(user.avatar)
                views.tvName.text = user.nickName
                // 自己所在麦位用灰色标识
                views.tvName.setTextColor(
                    if (user.micNo == micNo) Color.parseColor("#999999") else Color.parseColor("#171A1A")
                )
                // 建立 zegoUserId -> seatIndex 映射
                userIdToSeatIndex[user.zegoUserId] = views.index
                // 闭麦标识
                views.ivMicClose.visibility =
                    if (user.micStatus == 0) View.VISIBLE else View.GONE
            } else {
                views.ivAvatar.setImageResource(R.drawable.mic_def_avatar)
                // The label is 1-based, so index 2 reads "3号麦".
                views.tvName.text = "${views.index + 1}号麦"
                views.tvName.setTextColor(Color.parseColor("#171A1A"))
                views.ivMicClose.visibility = View.GONE
                // 空麦位停止声波纹
                getRippleView(views.index)?.stopRipple()
                // 空麦位停止频谱
                getAudioSpectrumView(views.index)?.stopSpectrum()
            }
        }
    }

    // ─── 说话水波纹 ─────────────────────────────────

    fun setSeatSpeaking(userId: String, isSpeaking: Boolean) {
        // Ids that were not seated at the last bindSeats are ignored, and so is a seat without a
        // ripple view.
        val seatIndex = userIdToSeatIndex[userId] ?: return
        val rippleView = getRippleView(seatIndex) ?: return
        // The spectrum view is optional; the ripple alone decides whether the seat is handled.
        val audioSpectrumView = getAudioSpectrumView(seatIndex)
        if (isSpeaking) {
            rippleView.startRipple()
            audioSpectrumView?.startSpectrum()
        } else {
            rippleView.stopRipple()
            audioSpectrumView?.stopSpectrum()
        }
    }

    /**
     * The anchor has a single fixed pair of views, so no id lookup is needed.
     */
    fun setAnchorSpeaking(isSpeaking: Boolean) {
        if (isSpeaking) {
            binding.voiceRippleView.startRipple()
            binding.audioSpectrum.startSpectrum()
        } else {
            binding.voiceRippleView.stopRipple()
            binding.audioSpectrum.stopSpectrum()
        }
    }

    /**
     * Maps seat index 0..3 to its view; any other index gives null, so callers skip it.
     */
    internal fun getMicCloseView(seatIndex: Int): ImageView? = when (seatIndex) {
        0 -> binding.ivSeat1MicClose
        1 -> binding.ivSeat2MicClose
        2 -> binding.ivSeat3MicClose
        3 -> binding.ivSeat4MicClose
        else -> null
    }

    private fun getRippleView(seatIndex: Int): VoiceRippleView? = when (seatIndex) {
        0 -> binding.rippleSeat1
        1 -> binding.rippleSeat2
        2 -> binding.rippleSeat3
        3 -> binding.rippleSeat4
        else -> null
    }

    private fun getAudioSpectrumView(seatIndex: Int): AudioSpectrumView? = when (seatIndex) {
        0 -> binding.audioSpectrumSeat1
        1 -> binding.audioSpectrumSeat2
        2 -> binding.audioSpectrumSeat3
        3 -> binding.audioSpectrumSeat4
        else -> null
    }

    private fun setupSeatClicks() {
        val seatPairs = listOf(
            binding.seatMic1 to 0,
            binding.seatMic2 to 1,
            binding.seatMic3 to 2,
            binding.seatMic4 to 3
        )
        // Each seat view is paired with its fixed 0-based index into seatUsers.
        seatPairs.forEach { (view, index) ->
            view.setOnClickListener {
                // Taps on an empty seat are ignored.
                val user = seatUsers[index] ?: return@setOnClickListener
                // 管理员点击时展示用户详情
                if ((requireActivity() as? RoomActivityContract)?.isAdmin() == true) {
                    // The admin check and the anchor check are independent, so an anchor who is
                    // also an admin gets both the dialog and the detail card. The card receives
                    // the seat index, user.id as the record id, and an empty string for a null
                    // avatar.
                    UserInfoDialog.show(
                        requireContext(),
                        userAvatar = user.avatar,
                        userName = user.nickName,
                        userId = user.userId.toString(),
                        matchId = "",
                        roomId = roomId
                    )
                }
                // 主播：委托给 LinkMicHostBottomSheet 展示用户详情卡片
                if (micRole == 1) {
                    (parentFragment as? LinkMicHostBottomSheet)?.showUserDetail(
                        show = true,
                        userName = user.nickName,
                        seatIndex = index,
                        rtmApplyRecordId = user.id,
                        avatar = user.avatar ?: ""
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared after super, so any later binding access throws instead of
        // holding the destroyed views.
        _binding = null
    }

    companion object {
        private const val ARG_ANCHOR_AVATAR = "anchor_avatar"
        private const val ARG_ANCHOR_NAME = "anchor_name"
        private const val ARG_ANCHOR_ID = "anchor_id"
        private const val ARG_ROOM_ID = "room_id"

        fun newInstance(
            anchorAvatar: String?,
            anchorName: String?,
            anchorId: String?,
            roomId: String?
        ) = LinkMicListFragment().apply {
            // The keys are private to this class, so newInstance is the only way to fill the lazy
            // argument fields.
            arguments = Bundle().apply {
                putString(ARG_ANCHOR_AVATAR, anchorAvatar)
                putString(ARG_ANCHOR_NAME, anchorName)
                putString(ARG_ANCHOR_ID, anchorId)
                putString(ARG_ROOM_ID, roomId)
            }
        }
    }
}
