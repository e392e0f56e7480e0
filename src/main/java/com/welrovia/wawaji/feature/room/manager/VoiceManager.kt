/*
 * Drives the room's voice button for both the anchor and the audience, choosing the branch with
 * rtcPlayer.isAnchor and the room detail read from the callback. fetchRtmInfo loads RTM info
 * through the view model, then resumes publishing, stores the server's voice setting and restores
 * the status text. Taps on ivVoice and RTM push messages of types 1 to 5 then update the same
 * shared state: the on-mic flag, the unread-apply flag, the audience apply state and two maps
 * keyed by stream ID. onSpeakingChanged reads those maps to pick the avatar to show and the
 * bottom-sheet seat to animate. Most entry points return early when the callback gives no room ID,
 * so setCallback has to come first.
 */
package com.welrovia.wawaji.feature.room.manager

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.room.RoomBinding
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicHostBottomSheet
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RtmChattingUser
import com.welrovia.wawaji.shared.data.bean.RtmInfoResponse
import com.welrovia.wawaji.shared.data.bean.RtmStartResponse
import com.welrovia.wawaji.shared.data.bean.RtmWsMessage
import com.welrovia.wawaji.shared.data.bean.RtmWsPlayer
import com.welrovia.wawaji.shared.ext.isAnchor
import com.welrovia.wawaji.shared.utils.PermissionUtil
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 语音连麦公共管理器
 *
 * 主播和观众的连麦逻辑合并在此，通过 isAnchor 区分角色，走不同分支。
 *
 * 场景：
 * 1. 恢复状态 — fetchRtmInfo() 检测 status=1，恢复推流和状态显示
 * 2. 角色点击分流 — 主播点击重新上麦，观众点击申请
 * 3. RTM 推送处理 — 申请通知、Toast、连麦信息变更、申请状态变更、被踢出
 */
class VoiceManager(
    private val activity: Activity,
    private val binding: RoomBinding,
    private val rtcPlayer: IRtcPlayer,
    private val viewModel: RoomViewModel
) {

    companion object {
        private const val TAG = "VoiceManager"

        /**
         * Apply status codes as they arrive in RTM info and type-4 pushes;
         * updateAudienceVoiceStatus maps each code to a status text, and audienceApplyState uses
         * -1 when no code is known.
         */
        const val APPLY_STATUS_APPLYING = 0
        const val APPLY_STATUS_ON_MIC = 1
        const val APPLY_STATUS_DEFAULT = 2
    }

    /** 是否正在麦上 */
    var isOnMic = false
        private set

    /** 未读连麦申请标记 */
    var hasUnReadApply = false
        private set

    /** 是否正在语音框显示播主头像 */
    var isShowingPlayerAvatar = false
        private set

    /**
     * Stays -1 until RTM info or a successful startRtm supplies an ID; type-3 pushes replace it
     * only with a non-zero ID, and showLinkMicSheet passes it to the bottom sheet.
     */
    private var rtmRecordId: Long = -1L

    /** 父容器回调接口 */
    interface VoiceCallback {
        val roomId: String?
        val roomDetail: RoomDetail?
    }
    /**
     * While this is null, fetchRtmInfo, the audience click path and the mic start paths return
     * without doing anything.
     */
    private var callback: VoiceCallback? = null

    /**
     * The stream that last started the ripple; only a stop event from this same stream stops the
     * animation.
     */
    private var currentSpeakingStream: String? = null
    /**
     * Filled only from the player in a type-3 push; onSpeakingChanged compares against it to drive
     * the anchor ripple in the bottom sheet.
     */
    private var anchorStreamId: String? = null
    /** streamId -> 头像 映射，用于语音框动态头像 */
    private val streamAvatarMap = mutableMapOf<String, String>()

    /** streamId -> 用户ID 映射，用于连麦列表语音框 */
    private val streamUserIdMap = mutableMapOf<String, String>()

    /** 记录观众视角的申请状态（0/1/2），用于 UI 显示 */
    private var audienceApplyState = -1

    /** 设置回调 */
    fun setCallback(callback: VoiceCallback) {
        this.callback = callback
    }

    /** 获取 RTM 连麦信息并恢复状态 */
    fun fetchRtmInfo() {
        val roomId = callback?.roomId ?: return
        // The request is fired first, and the coroutine below then waits for its result on
        // rtmInfoLive.
        viewModel.getRtmInfo(roomId)

        (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            // Only Success values pass the filter, so Error states are skipped and the coroutine
            // keeps waiting until a success arrives or the lifecycle scope ends; if the activity
            // is not an AppCompatActivity, nothing is collected at all.
            val info = viewModel.rtmInfoLive
                .filterIsInstance<UiState.Success<RtmInfoResponse>>()
                .map { it.data }
                .first()
            rtmRecordId = info.id

            // 仅主播角色才恢复红点和未读标记
            if (rtcPlayer.isAnchor(callback?.roomDetail)) {
                hasUnReadApply = info.hasUnReadApply == 1
                updateVoiceDot(info.hasUnReadApply)
            }

            // The resume runs before the settings sync. restoreVoiceStatus then reads
            // linkMicVoiceEnabled, so it has to stay after syncLinkMicVoiceEnabled to see the
            // value the server just returned.
            tryResumeMic(roomId, info)

            syncLinkMicVoiceEnabled(info.rtmEnable == 1)

            restoreVoiceStatus(info)
            // The player avatar is shown only when the server reports voice enabled and status 1,
            // the same status that tryResumeMic treats as a call still in progress.
            if (info.rtmEnable == 1 && info.status == 1) {
                showPlayerAvatarIfNeeded(roomId, info.player)
            }
        }
    }

    /** 设置语音按钮点击监听 */
    fun initVoiceSystem() {
        // The checks run in a fixed order. With no current player the user gets a toast; with the
        // voice setting off the user gets a different toast; only after both pass does the role
        // pick the anchor or the audience path.
        binding.ivVoice.setOnClickListener {
            if (rtcPlayer.getPlayer() == null) {
                ToastUtil.showShortInCenter(activity, "请先上机～")
                return@setOnClickListener
            }
            if (!CacheManager.getRoomSettings().linkMicVoiceEnabled) {
                ToastUtil.showShortInCenter(activity, "请在设置里打开连麦声音～")
                return@setOnClickListener
            }
            val roomDetail = callback?.roomDetail
            if (rtcPlayer.isAnchor(roomDetail)) {
                handleAnchorClick(roomDetail)
            } else {
                checkAndShowLinkMicSheet()
            }
        }
    }

    /** 更新观众申请状态显示 */
    fun updateAudienceVoiceStatus(applyStatus: Int) {
        // The code is stored before the text is chosen. Any value outside 0, 1 and 2, such as -1,
        // hides the status text.
        audienceApplyState = applyStatus
        when (applyStatus) {
            APPLY_STATUS_APPLYING -> updateVoiceStatusText("申请中")
            APPLY_STATUS_ON_MIC -> updateVoiceStatusText("连麦中")
            APPLY_STATUS_DEFAULT -> updateVoiceStatusText("申请连麦")
            else -> updateVoiceStatusText(null)
        }
    }

    /** 处理说话状态变化 */
    fun onSpeakingChanged(streamId: String, isSpeaking: Boolean, isLocal: Boolean) {
        // While the voice setting is off, speaking events change nothing, not even the anchor
        // ripple or the seat highlight.
        if (!CacheManager.getRoomSettings().linkMicVoiceEnabled) return
        // A stream that is in neither map is dropped here, so only streams registered by the
        // start, resume or push handlers can animate the UI.
        if (!streamAvatarMap.containsKey(streamId) && !streamUserIdMap.containsKey(streamId)) return

        if (isSpeaking) {
            currentSpeakingStream = streamId
            val avatar = streamAvatarMap[streamId]
            if (!avatar.isNullOrEmpty()) {
                // View changes are posted with runOnUiThread, so this method can be called from
                // any thread.
                activity.runOnUiThread { binding.ivVoice.loadCircle(avatar) }
            }
            activity.runOnUiThread {
                binding.ivVoiceRipple.startRipple()
                binding.audioSpectrum.startSpectrum()
            }
        } else if (currentSpeakingStream == streamId) {
            currentSpeakingStream = null
            activity.runOnUiThread {
                binding.ivVoiceRipple.stopRipple()
                binding.audioSpectrum.stopSpectrum()
            }
        }

        // 检测播主说话，驱动底部弹窗播主头像光圈
        if (streamId == anchorStreamId) {
            // notifyLinkMicAnchorRipple does not post to the main thread itself, so this call has
            // to stay inside runOnUiThread.
            activity.runOnUiThread { notifyLinkMicAnchorRipple(isSpeaking) }
        }

        // 驱动连麦列表头像语音框
        streamUserIdMap[streamId]?.let { userId ->
            notifyLinkMicSeatSpeaking(userId, isSpeaking)
        }
    }

    /** 通知底部弹窗更新申请红点 */
    private fun notifySheetApplyDot(show: Boolean) {
        // Looks up the sheet by its fragment tag; nothing happens when the sheet is not showing or
        // the activity is not a FragmentActivity.
        activity.runOnUiThread {
            ((activity as? androidx.fragment.app.FragmentActivity)
                ?.supportFragmentManager
                ?.findFragmentByTag("LinkMicHostBottomSheet") as? LinkMicHostBottomSheet)
                ?.updateApplyDot(show)
        }
    }

    /** 通知底部弹窗刷新申请列表 */
    private fun notifySheetRefreshApplyList() {
        activity.runOnUiThread {
            ((activity as? androidx.fragment.app.FragmentActivity)
                ?.supportFragmentManager
                ?.findFragmentByTag("LinkMicHostBottomSheet") as? LinkMicHostBottomSheet)
                ?.refreshApplyList()
        }
    }

    /** 清除申请红点 */
    fun clearApplyDot() {
        // Clears the flag, the dot on the voice button and the dot inside the sheet together, so
        // all three stay in agreement.
        hasUnReadApply = false
        updateVoiceDot(0)
        notifySheetApplyDot(false)
    }

    /** 跨到 sheet 通知 anchor 说话状态 */
    private fun notifyLinkMicAnchorRipple(isSpeaking: Boolean) {
        (activity as? androidx.fragment.app.FragmentActivity)
            ?.supportFragmentManager
            ?.findFragmentByTag("LinkMicHostBottomSheet")
            ?.let { (it as? LinkMicHostBottomSheet)?.notifyAnchorSpeaking(isSpeaking) }
    }

    /** 跨到 sheet 通知连麦成员说话状态 */
    private fun notifyLinkMicSeatSpeaking(userId: String, isSpeaking: Boolean) {
        activity.runOnUiThread {
            ((activity as? androidx.fragment.app.FragmentActivity)
                ?.supportFragmentManager
                ?.findFragmentByTag("LinkMicHostBottomSheet") as? LinkMicHostBottomSheet)
                ?.notifySeatSpeaking(userId, isSpeaking)
        }
    }

    /**
     * 处理 RTM WebSocket 推送消息
     */
    fun onRtmMessage(msg: RtmWsMessage) {
        Log.i(TAG, "onRtmMessage: type=${msg.type}, msgInfo=${msg.msgInfo}")
        // Each type goes to one handler, and any other type is only logged.
        when (msg.type) {
            1 -> handleRtmApplyNotify(msg)
            2 -> handleRtmToast(msg)
            3 -> handleRtmInfoChanged(msg)
            4 -> handleRtmApplyStatusChanged(msg)
            5 -> handleRtmKickedOut()
        }
    }

    /** 更新语音管理按钮上的红点 */
    fun updateVoiceDot(hasUnRead: Int) {
        activity.runOnUiThread {
            // Only the value 1 shows the dot; 0 or any other number hides it.
            binding.ivVoiceDot.visibility =
                if (hasUnRead == 1) View.VISIBLE else View.GONE
        }
    }

    /** 更新语音状态文字 */
    internal fun updateVoiceStatusText(text: String?) {
        activity.runOnUiThread {
            // A null or empty text hides the status view instead of showing a blank label.
            if (!text.isNullOrEmpty()) {
                binding.tvVoiceStatus.text = text
                binding.tvVoiceStatus.visibility = View.VISIBLE
            } else {
                binding.tvVoiceStatus.visibility = View.GONE
            }
        }
    }


    /** 根据 RTM 连麦信息恢复语音状态 */
    private fun restoreVoiceStatus(info: RtmInfoResponse) {
        // 连麦声音：全局控制，关闭时所有声音（推流/拉流/UI）完全隔离
        if (!CacheManager.getRoomSettings().linkMicVoiceEnabled) {
            // With the voice setting off, the status text is hidden whatever the server state is.
            updateVoiceStatusText(null)
            return
        }

        // 是否已上机
        val enable = rtcPlayer.getPlayer() != null
        // For example, micRole 2 with micNo 0 and applyStatus 1 shows the default text. Role 1
        // shows the on-mic text only with status 1, role 2 needs a current player first, and other
        // roles leave the text as it is.
        when (info.micRole) {
            1 -> {
                if (info.status == 1) {
                    // 连麦进行中
                   updateAudienceVoiceStatus(APPLY_STATUS_ON_MIC)
                } else {
                    // 未在连麦，清空状态文字
                    updateVoiceStatusText(null)
                }
            }
            2 -> {
                if (!enable) {
                    updateVoiceStatusText(null)
                    return
                }
                val applyStatus = if (info.micNo != 0) info.applyStatus else APPLY_STATUS_DEFAULT
                updateAudienceVoiceStatus(applyStatus)
            }
            else -> { /* no-op */ }
        }
    }

    /** 弹出连麦列表（观众侧） */
    private fun checkAndShowLinkMicSheet() {
        val roomId = callback?.roomId ?: return
        // The state is reset to Idle before the request, so first() below waits for this call's
        // result instead of taking a Success or Error left from an earlier check.
        viewModel.checkPlayerRtmEnableLive.value = UiState.Idle
        viewModel.checkPlayerRtmEnable(roomId)

        (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            // Suspends until the check finishes; a success opens the sheet in audience mode, and
            // an error shows the server message or a fallback toast.
            viewModel.checkPlayerRtmEnableLive.first {
                it is UiState.Success || it is UiState.Error
            }.let { state ->
                if (state is UiState.Success) {
                    showLinkMicSheet(isAnchor = false)
                } else if (state is UiState.Error) {
                    ToastUtil.showShortInCenter(activity, state.message ?: "暂时无法连麦")
                }
            }
        }
    }

    /** 主播点击：已在麦则弹出连麦列表，否则重新上麦 */
    private fun handleAnchorClick(roomDetail: RoomDetail?) {
        Log.d(TAG, "当前用户是主播")
        if (isOnMic) {
            showLinkMicSheet(true)
        } else {
            requestMicPermissionAndStart(roomDetail)
        }
    }

    /** 弹出连麦列表底部弹窗 */
    private fun showLinkMicSheet(isAnchor: Boolean) {
        val playerName = rtcPlayer.getPlayer()?.name
        // When the name has no separator, split returns the whole name as the only piece, so the
        // first and last pieces are the same string.
        val avatars = playerName?.split("|||")
        LinkMicHostBottomSheet.show(
            activity,
            isAnchor,
            avatars?.lastOrNull(),
            avatars?.firstOrNull(),
            callback?.roomDetail?.userInfo?.uid,
            callback?.roomId,
            rtmRecordId
        )
    }

    /** 主播重新上麦：申请→授权→开始推流 */
    private fun requestMicPermissionAndStart(roomDetail: RoomDetail?) {
        val roomId = callback?.roomId ?: return
        val userId = roomDetail?.userInfo?.userId
        val avatar = roomDetail?.userInfo?.avatar ?: ""
        // The state is reset to Idle for the same reason as in checkAndShowLinkMicSheet: so that
        // an earlier start result is not read as this one.
        viewModel.startRtmLive.value = UiState.Idle
        viewModel.startRtm(roomId)

        (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            viewModel.startRtmLive.first {
                it is UiState.Success || it is UiState.Error
            }.let { state ->
                if (state is UiState.Success) {
                    // The record ID is stored before asking for permission, so it stays updated
                    // even when the user then refuses the microphone.
                    rtmRecordId = (state.data as RtmStartResponse).id
                    PermissionUtil.checkAndRequestAudioPermission(
                        activity,
                        {
                            // The key is built the same way startMic builds it, so speaking events
                            // on this stream find the user's own avatar.
                            val streamId = buildStreamId(roomId, userId)
                            streamAvatarMap[streamId] = avatar
                            Log.d(TAG, "上麦成功: streamId=$streamId, selfAvatar=$avatar")
                            if (avatar.isNotEmpty()) activity.runOnUiThread { binding.ivVoice.loadCircle(avatar) }
                            startMic(roomId, userId)
                            muteMic(false)
                            updateVoiceStatusText("连麦中")
                            ToastUtil.showShortInCenter(activity, "已上麦，可与观众在线多人互动～")
                        },
                        {
                            ToastUtil.showShortInCenter(activity, "需要麦克风权限才能开启连麦")
                        }
                    )
                } else if (state is UiState.Error) {
                    ToastUtil.showShortInCenter(activity, state.message ?: "开启连麦失败")
                }
            }
        }
    }

    /** 开始推语音流（主播/观众公用） */
    internal fun startMic(roomId: String, userId: String?) {
        // Publishing stops in other places by rebuilding this same ID from the current room and
        // user, so both sides have to produce the same string.
        val streamId = buildStreamId(roomId, userId)
        Log.d(TAG, "开始推语音流: $streamId")
        rtcPlayer.enableAudio(true, streamId)
        isOnMic = true
        
        // 记录连麦用户，用于链麦列表语音框
        userId?.let { streamUserIdMap[streamId] = it }
    }

    /**
     * 播放所有连麦用户的音频流
     * @param chattingList 连麦用户列表
     */
    private fun playChattingStreams(roomId: String, chattingList: List<RtmChattingUser>?) {
        // Each entry starts playback of that user's stream and registers it in both maps; entries
        // with an id of 0 are skipped.
        if (chattingList.isNullOrEmpty()) return
        chattingList.forEach { user ->
            if (user.id == 0L) {
                return@forEach
            }

            // 优先使用 zegoUserId，为空时回退到 userId.toString()
            val userIdStr = user.zegoUserId.ifEmpty { user.userId.toString() }
            val streamId = buildStreamId(roomId, userIdStr)
            Log.d(TAG, "播放连麦用户语音流: $streamId, userId=${user.userId}, userIdStr=${user.zegoUserId}")
            rtcPlayer.startPlayingAudioStream(streamId)
            // 保存头像到 streamAvatarMap，供 onSpeakingChanged 更新语音框头像
            user.avatar?.let { streamAvatarMap[streamId] = it }
            // 保存 userId 到 streamUserIdMap，供连麦列表语音框查找
            streamUserIdMap[streamId] = user.zegoUserId
        }
    }

    // ========== 场景 1：状态恢复 ==========

    /** 检测并恢复连麦推流 */
    private fun tryResumeMic(roomId: String, info: RtmInfoResponse) {
        // Resumes only when status is 1 and either micRole is 1, or micRole is 2 with a non-zero
        // micNo. For example, micRole 2 with micNo 0 returns here.
        if (info.status != 1) return
        if (info.micRole != 1) {
            if (info.micRole != 2 || info.micNo == 0) return
        }

        val userId = callback?.roomDetail?.userInfo?.userId
        val avatar = callback?.roomDetail?.userInfo?.avatar ?: ""
        Log.d(TAG, "检测到连麦未结束，恢复推流: ${buildStreamId(roomId, userId)}")

        // The avatar is registered and loaded before asking for permission, so it shows even if
        // the user refuses the microphone.
        if (avatar.isNotEmpty()) {
            val selfStreamId = buildStreamId(roomId, userId)
            streamAvatarMap[selfStreamId] = avatar
            activity.runOnUiThread { binding.ivVoice.loadCircle(avatar) }
        }

        PermissionUtil.checkAndRequestAudioPermission(
            activity,
            {
                startMic(roomId, userId)
                // Role 1 reads the player's mic status, and role 2 looks up the user's own entry
                // by comparing zegoUserId with the user's ID.
                val micStatus = when (info.micRole) {
                    1 -> info.player?.micStatus
                    2 -> info.chattingList?.find { it.zegoUserId == userId }?.micStatus
                    else -> null
                }
                // Only a mic status of 0 mutes the resumed stream; any other value, including null
                // when no entry matches, leaves muteMic uncalled.
                if (micStatus == 0) {
                    muteMic(true)
                }
            },
            {
                Log.w(TAG, "恢复推流失败：无麦克风权限")
            }
        )
    }

    // ========== 场景 3：RTM 推送处理 ==========

    /**
     * 主播收到 type=1 新增连麦申请通知。
     * 只处理红点，不影响自己麦克风状态。
     */
    private fun handleRtmApplyNotify(msg: RtmWsMessage) {
        // Audience clients ignore this push entirely.
        if (!rtcPlayer.isAnchor(callback?.roomDetail)) return
        // The push replaces the flag outright, so a value of 0 clears dots that an earlier push
        // had set.
        val hasUnRead = msg.msgInfo?.hasUnRead == 1
        hasUnReadApply = hasUnRead
        updateVoiceDot(if (hasUnRead) 1 else 0)
        notifySheetApplyDot(hasUnRead)
        notifySheetRefreshApplyList()
    }

    /** 处理连麦 Toast 通知 */
    private fun handleRtmToast(msg: RtmWsMessage) {
        msg.msgInfo?.msgContent?.let {
            Log.d(TAG, "RTM Toast: $it")
            ToastUtil.showShortInCenter(activity, it)
        }
    }

    /** 处理连麦信息变更 */
    private fun handleRtmInfoChanged(msg: RtmWsMessage) {
        val info = msg.msgInfo ?: return
        Log.d(TAG, "RTM 连麦信息变更: status=${info.status}, id=${info.id}")
        // An ID of 0 is treated as missing and keeps the previous record ID.
        if (info.id != 0L) {
            rtmRecordId = info.id
        }
        if (info.status == 1) {
            // 提取连麦用户头像，用于语音框动态头像
            val roomId = callback?.roomId
            if (roomId != null) {
                info.chattingList?.forEach { user ->
                    if (user.id == 0L) {
                        return@forEach
                    }
                    // Users with an empty zegoUserId or avatar are not registered, so their
                    // speaking events are dropped by onSpeakingChanged.
                    if (user.zegoUserId.isNotEmpty() && user.avatar.isNotEmpty()) {
                        val streamId = buildStreamId(roomId, user.zegoUserId)
                        streamAvatarMap[streamId] = user.avatar
                        // 维护连麦用户ID映射
                        streamUserIdMap[streamId] = user.zegoUserId
                    }
                }
                // 提取播主头像，用于底部弹窗播主语音光圈
                info.player?.let { player ->
                    if (player.zegoUserId.isNotEmpty() && player.avatar.isNotEmpty()) {
                        val streamId = buildStreamId(roomId, player.zegoUserId)
                        streamAvatarMap[streamId] = player.avatar
                        anchorStreamId = streamId
                    }
                }
            }
            // 观众不在麦上且不在申请中时，显示播主头像
            val isAnchor = rtcPlayer.isAnchor(callback?.roomDetail)
            val linkMicVoiceEnabled = CacheManager.getRoomSettings().linkMicVoiceEnabled
            // Only audience clients that are not on the mic, not applying and have voice enabled
            // switch the button to the player avatar and the default status text.
            if (!isAnchor && !isOnMic && audienceApplyState != APPLY_STATUS_APPLYING && linkMicVoiceEnabled) {
                roomId?.let { showPlayerAvatarIfNeeded(it, info.player) }
                updateAudienceVoiceStatus(APPLY_STATUS_DEFAULT)
            }
        }
        // Status 2 clears all link-mic state; the sheet list refresh below runs for every status.
        if (info.status == 2) {
            // 连麦结束时清空所有连麦状态
            resetLinkMicState()
        }

        activity.runOnUiThread {
            ((activity as? androidx.fragment.app.FragmentActivity)
                ?.supportFragmentManager
                ?.findFragmentByTag("LinkMicHostBottomSheet") as? LinkMicHostBottomSheet)
                ?.refreshLinkMicList()
        }
    }

    /** 处理连麦申请状态变更 */
    private fun handleRtmApplyStatusChanged(msg: RtmWsMessage) {
        val info = msg.msgInfo ?: return
        Log.d(TAG, "RTM 申请状态变更: applyStatus=${info.applyStatus}, micNo=${info.micNo}")
        // Only statuses 1 and 2 are handled, and status 0 is ignored. Both branches set the text
        // directly, so audienceApplyState keeps its earlier value.
        when (info.applyStatus) {
            APPLY_STATUS_ON_MIC -> {
                val roomId = callback?.roomId
                if (roomId != null) {
                    val userId = callback?.roomDetail?.userInfo?.userId
                    val avatar = callback?.roomDetail?.userInfo?.avatar ?: ""
                    Log.d(TAG, "type=4 审核通过: roomId=$roomId, userId=$userId, selfAvatar=$avatar, streamId=${buildStreamId(roomId, userId)}")
                    PermissionUtil.checkAndRequestAudioPermission(
                        activity,
                        {
                            val streamId = buildStreamId(roomId, userId)
                            streamAvatarMap[streamId] = avatar
                            startMic(roomId, userId)
                            muteMic(false)
                        },
                        { Log.w(TAG, "RTM 上麦推流失败：无麦克风权限") }
                    )
                    // The avatar and status text below are outside the permission callback, so
                    // they are applied whatever the permission result is.
                    if (avatar.isNotEmpty()) {
                        activity.runOnUiThread { binding.ivVoice.loadCircle(avatar) }
                    }
                    updateVoiceStatusText("连麦中")
                }
            }
            APPLY_STATUS_DEFAULT -> {
                updateVoiceStatusText("申请连麦")
                activity.runOnUiThread {
                    ((activity as? androidx.fragment.app.FragmentActivity)
                        ?.supportFragmentManager
                        ?.findFragmentByTag("LinkMicHostBottomSheet") as? LinkMicHostBottomSheet)
                        ?.refreshLinkMicList()
                }
            }
        }
    }

    /** 处理被踢出连麦 */
    private fun handleRtmKickedOut() {
        Log.d(TAG, "RTM 被踢出连麦")
        // Publishing is stopped only when this client is on the mic. The apply state then ends at
        // APPLY_STATUS_DEFAULT, because updateAudienceVoiceStatus overwrites the -1.
        if (isOnMic) {
            val roomId = callback?.roomId
            val userId = callback?.roomDetail?.userInfo?.userId
            if (roomId != null) rtcPlayer.enableAudio(false, buildStreamId(roomId, userId))
            isOnMic = false
        }
        audienceApplyState = -1
        updateAudienceVoiceStatus(APPLY_STATUS_DEFAULT)
    }

    /** 静音/取消静音麦克风 */
    fun muteMic(mute: Boolean) {
        rtcPlayer.muteMicAudio(mute)
    }

    /** 停止本地推流，刷新连麦状态 */
    fun stopMicForAudience() {
        // Does nothing when not on the mic. Otherwise it stops the local stream, shows the default
        // text and fetches RTM info again to rebuild the state from the server.
        if (!isOnMic) return
        val roomId = callback?.roomId
        val userId = callback?.roomDetail?.userInfo?.userId
        if (roomId != null) rtcPlayer.enableAudio(false, buildStreamId(roomId, userId))
        isOnMic = false
        updateAudienceVoiceStatus(APPLY_STATUS_DEFAULT)
        fetchRtmInfo()
    }

    /** 在语音框显示播主头像（当前用户即播主时不显示） */
    private fun showPlayerAvatarIfNeeded(roomId: String, player: RtmChattingUser?) {
        player?.avatar?.let { avatar ->
            // 过滤播主自己的头像，避免上麦后显示自己为播主头像
            val currentUserId = callback?.roomDetail?.userInfo?.userId
            // The user's own ID is compared with the player's zegoUserId, or with the numeric
            // userId when zegoUserId is empty; a match skips the update, so the user never sees
            // their own avatar as the player's.
            val playerUserId = player.zegoUserId.takeIf { it.isNotEmpty() } ?: player.userId.toString()
            if (currentUserId == playerUserId) return
            val streamId = buildStreamId(roomId, playerUserId)
            streamAvatarMap[streamId] = avatar
            streamUserIdMap[streamId] = player.zegoUserId
            isShowingPlayerAvatar = true
            activity.runOnUiThread { binding.ivVoice.loadCircle(avatar) }
        }
    }

    /** RTM player 类型重载 */
    private fun showPlayerAvatarIfNeeded(roomId: String, player: RtmWsPlayer?) {
        // This version needs a non-empty avatar, compares only zegoUserId and does not fill
        // streamUserIdMap, so it highlights no seat in the sheet.
        if (player == null || player.avatar.isEmpty()) return
        val currentUserId = callback?.roomDetail?.userInfo?.userId
        if (currentUserId == player.zegoUserId) return
        val streamId = buildStreamId(roomId, player.zegoUserId)
        streamAvatarMap[streamId] = player.avatar
        isShowingPlayerAvatar = true
        activity.runOnUiThread { binding.ivVoice.loadCircle(player.avatar) }
    }

    /**
     * 重置连麦状态：清空流信息、状态文本、麦克风图标
     * 用于连麦结束时清理状态
     */
    fun resetLinkMicState() {
        // The local stream is stopped before the maps are cleared, while the room and user IDs can
        // still rebuild its stream ID.
        if (isOnMic) {
            val roomId = callback?.roomId
            val userId = callback?.roomDetail?.userInfo?.userId
            if (roomId != null) rtcPlayer.enableAudio(false, buildStreamId(roomId, userId))
            isOnMic = false
        }
        streamAvatarMap.clear()
        streamUserIdMap.clear()
        currentSpeakingStream = null
        anchorStreamId = null
        audienceApplyState = -1
        isShowingPlayerAvatar = false  // 重置播主头像显示状态
        updateVoiceStatusText(null)
        activity.runOnUiThread {
            // The icon depends on the current voice setting. clearApplyDot posts again to the UI
            // thread, and the sheet is dismissed if it is showing.
            binding.ivVoice.resetImageResource(if (CacheManager.getRoomSettings().linkMicVoiceEnabled) R.drawable.link_mic_on else R.drawable.link_mic_off)
            binding.ivVoiceRipple.stopRipple()
            binding.audioSpectrum.stopSpectrum()
            binding.ivVoiceDot.visibility = View.GONE
            clearApplyDot()
            (activity as? FragmentActivity)?.supportFragmentManager
                ?.findFragmentByTag("LinkMicHostBottomSheet")?.let { (it as? LinkMicHostBottomSheet)?.dismiss() }
        }
    }

    /** 连麦声音开关变更时调用 — 委托给 rtcPlayer */
    fun onLinkMicVoiceChanged(enabled: Boolean) {
        // Only passes the value on to rtcPlayer; this manager keeps no state for it.
        rtcPlayer.onLinkMicVoiceChanged(enabled)
    }

    /**
     * 根据 RTM 返回的 rtmEnable 同步 linkMicVoiceEnabled 状态
     * 同时保存 CacheManager，并触发 onLinkMicVoiceChanged
     */
    private fun syncLinkMicVoiceEnabled(enabled: Boolean) {
        // Copies the cached settings so that other fields keep their values. Later reads of
        // linkMicVoiceEnabled in this class see the saved value.
        val current = CacheManager.getRoomSettings()
        val newSettings = current.copy(linkMicVoiceEnabled = enabled)
        CacheManager.saveRoomSettings(newSettings)
        onLinkMicVoiceChanged(!enabled)
    }

    /** 构建 streamId，userId 可为 Number 或 String */
    fun buildStreamId(roomId: String, userId: Any?): String =
        "RTMVOICECALL_ZEGO_${roomId}_$userId"
}
