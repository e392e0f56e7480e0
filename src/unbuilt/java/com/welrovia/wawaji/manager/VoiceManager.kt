/*
 * Runs voice linking between the anchor and one other user in a device-control room. Three buttons
 * in the binding open bottom sheets. Local choices go out as plain strings such as "voice_apply"
 * or "voice_agree" through VoiceCallback.onVoiceMessageSend. Incoming messages come back through
 * the onReceived methods. The class shares state with the rest of the screen through
 * viewModel.voiceUser (the current requester or link partner) and viewModel.audioEnabled (the
 * anchor's own audio choice). It turns publishing on and off through rtcPlayer.enableAudio, using
 * a stream id of the form "match-<roomId>-<userId>". The callback is read on every use, so until
 * setCallback is called, lookups of roomDetail and roomId yield null and handlers take their error
 * branches.
 */
package com.welrovia.wawaji.manager

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.startSpeakingAnimation
import com.garlator.lib_base.ext.stopSpeakingAnimation
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.ext.isAnchor
import com.welrovia.wawaji.ext.isMicEmpty
import com.welrovia.wawaji.ext.isMicUser
import com.welrovia.wawaji.rtc.IRtcPlayer
import com.welrovia.wawaji.ui.dialog.VoiceConnectBottomSheet
import com.welrovia.wawaji.ui.dialog.VoiceConnectingBottomSheet
import com.welrovia.wawaji.ui.dialog.VoiceHandleBottomSheet
import com.welrovia.wawaji.ui.dialog.VoiceRequestBottomSheet
import com.welrovia.wawaji.utils.PermissionUtil
import com.welrovia.wawaji.viewmodel.RoomViewModel
import im.zego.zegoexpress.entity.ZegoUser

/**
 * 语音对话管理器，管理所有语音连麦相关功能
 */
class VoiceManager(
    private val activity: Activity,
    private val binding: ActivityDeviceControlBinding,
    private val rtcPlayer: IRtcPlayer,
    private val viewModel: RoomViewModel
) {

    companion object {
        private const val TAG = "VoiceManager"
    }

    // 语音回调
    private var voiceCallback: VoiceCallback? = null

    /**
     * Replaces any earlier callback; there is only one listener at a time.
     */
    fun setCallback(callback: VoiceCallback) {
        this.voiceCallback = callback
    }

    // 回调接口，用于与Activity通信
    interface VoiceCallback {

        /**
         * Read on every access rather than cached, so the next click or message sees the
         * Activity's current room data.
         */
        val roomDetail: RoomDetail?
        val roomId: String?
        fun onVoiceMessageSend(message: String)
    }

    /**
     * 初始化语音系统
     */
    fun initVoiceSystem() {
        // Only installs click listeners. setOnClickListener replaces earlier ones, so calling this
        // twice does not stack handlers.
        setupVoiceListeners()
    }

    /**
     * 设置语音相关的监听器
     */
    private fun setupVoiceListeners() {
        // 同意连麦申请的监听器
        binding.applyVoice.setOnClickListener {
            // Does nothing while no voiceUser is stored.
            viewModel.voiceUser?.let {
                // userName packs fields separated by "|||", with index 0 as the display name and
                // index 1 as the avatar, and missing parts become empty strings. For example,
                // "Ann|||" yields name "Ann" and avatar "", and "Ann" alone yields avatar "".
                val names = it.userName.split("|||")
                val voiceName = names.getOrNull(0).orEmpty()
                val voiceAvatar = names.getOrNull(1).orEmpty()
                showVoiceHandleDialog(it.userID, voiceAvatar, voiceName)
            }
        }

        // 显示连麦中弹窗
        binding.micVoice.setOnClickListener {
            showVoiceConnectingDialog()
        }

        // 语音按钮点击事件
        binding.ivVoice.setOnClickListener {
            handleVoiceButtonClick()
        }
    }

    /**
     * 处理语音按钮点击事件
     */
    private fun handleVoiceButtonClick() {
        // The player is checked before roomDetail. If either one is missing, the same toast
        // appears and no sheet opens.
        if (rtcPlayer.player == null) {
            CustomToastUtil.showError(activity, "请先开始游戏")
            return
        }

        voiceCallback?.roomDetail?.let {
            // The anchor gets the audio setting sheet. Others may only send a request while no
            // voiceUser is stored, which keeps one link or pending request at a time.
            if (isAnchor(rtcPlayer, it)) {
                showVoiceSettingBottomSheet()
            } else {
                if (viewModel.voiceUser == null) {
                    showVoiceRequestBottomSheet()
                } else {
                    CustomToastUtil.showError(activity, "主播连麦中，请稍后再连~")
                }
            }
        } ?: run {
            CustomToastUtil.showError(activity, "请先开始游戏")
        }
    }

    /**
     * 显示语音请求底部弹窗（未连麦时）
     */
    private fun showVoiceRequestBottomSheet() {
        // Without a player no sheet is shown. The anchor's name and avatar come from the player's
        // name, split the same way as userName.
        rtcPlayer.player?.let { player ->
            val names = player.name.split("|||")
            val anchorName = names.getOrNull(0).orEmpty()
            val anchorAvatar = names.getOrNull(1).orEmpty()

            VoiceRequestBottomSheet.show(
                context = activity,
                anchorAvatar = anchorAvatar,
                anchorName = anchorName,
                listener = object : VoiceRequestBottomSheet.OnVoiceRequestListener {
                    // The "voice_apply" message is sent only after the record-audio permission is
                    // granted. A denial only shows a toast.
                    override fun onRequestVoice() {
                        // 检查录音权限
                        PermissionUtil.checkAndRequestAudioPermission(
                            activity = activity,
                            onGranted = {
                                // 发送语音连麦申请消息
                                voiceCallback?.onVoiceMessageSend("voice_apply")
                            },
                            onDenied = {
                                CustomToastUtil.showError(activity, "需要录音权限才能开启语音功能")
                            }
                        )
                    }
                })
        }
    }

    /**
     * 显示语音设置底部弹窗（主播）
     */
    private fun showVoiceSettingBottomSheet() {
        // The switch starts from rtcPlayer's live audio state, not from viewModel.audioEnabled.
        val isAudioEnabled = rtcPlayer.isAudioEnabled
        VoiceConnectBottomSheet.show(activity, isAudioEnabled,
            object : VoiceConnectBottomSheet.OnVoiceActionListener {
                override fun onVoiceToggle(isEnabled: Boolean) {
                    handleVoiceToggle(isEnabled)
                }
            })
    }


    /**
     * 处理语音开关切换
     */
    private fun handleVoiceToggle(isEnabled: Boolean) {
        try {
            // The flag is stored first, and the stream is published only when isMicEmpty holds.
            // During a link, the flag is only remembered, and handleDisconnectVoice reads it later
            // to decide whether the anchor keeps publishing.
            if (isEnabled) {
                PermissionUtil.checkAndRequestAudioPermission(
                    activity = activity,
                    onGranted = {
                        viewModel.audioEnabled=true
                        //当且仅当没有连麦，主播推流，不能用rtcPlayer.isAudioEnabled判断
                        if (isMicEmpty(viewModel)) {
                            enableAudioStream()
                        }
                    },
                    onDenied = {
                        CustomToastUtil.showError(activity, "需要录音权限才能开启语音功能")
                    }
                )
            } else {
                // Turning the switch off during a link does not stop the stream here. At hang-up,
                // audioEnabled being false makes the anchor side call disableAudioStream.
                viewModel.audioEnabled=false
                if (isMicEmpty(viewModel)) {
                    disableAudioStream()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "声音切换失败: ${e.message}")
            CustomToastUtil.showError(activity, "操作失败，请重试")
        }
    }

    /**
     * 显示语音处理对话框
     */
    fun showVoiceHandleDialog(userId: String, userAvatar: String, userName: String) {
        // Accept and reject are routed to the handlers below, which only log the userId.
        VoiceHandleBottomSheet.show(
            context = activity,
            userId = userId,
            userAvatar = userAvatar,
            userName = userName,
            listener = object : VoiceHandleBottomSheet.OnVoiceHandleListener {
                override fun onAcceptVoice(userId: String) {
                    handleAcceptVoice(userId)
                }

                override fun onRejectVoice(userId: String) {
                    handleRejectVoice(userId)
                }
            })
    }

    /**
     * 处理同意连麦
     */
    private fun handleAcceptVoice(userId: String) {
        Log.d(TAG, "userId:$userId")

        // Runs after permission, in this order: the UI switches to the linked view, "voice_agree"
        // is sent, and publishing starts only if rtcPlayer reports audio off. The check avoids a
        // second enable and toast when the anchor already publishes.
        PermissionUtil.checkAndRequestAudioPermission(
            activity = activity,
            onGranted = {
                handleVoiceUI("voice_agree")
                voiceCallback?.onVoiceMessageSend("voice_agree")
                if (!rtcPlayer.isAudioEnabled) {
                    enableAudioStream()
                }
            },
            onDenied = {
                CustomToastUtil.showError(activity, "需要录音权限才能开启语音功能")
            }
        )
    }

    /**
     * 处理拒绝连麦
     */
    private fun handleRejectVoice(userId: String) {
        Log.d(TAG, "userId:$userId")
        // Hides the request button and sends "voice_reject". It does not clear
        // viewModel.voiceUser.
        handleVoiceUI("voice_reject")
        voiceCallback?.onVoiceMessageSend("voice_reject")
    }

    /**
     * 显示语音连麦对话框
     */
    fun showVoiceConnectingDialog() {
        // All three values are read once, up front. The sheet opens only when both the player and
        // voiceUser exist.
        val currentPlayer = rtcPlayer.player
        val voiceUser = viewModel.voiceUser
        val roomId = voiceCallback?.roomId


        currentPlayer?.let { player ->
            // 解析当前用户信息
            val currentUserNames = player.name.split("|||")
            val currentUserName = currentUserNames.getOrNull(0).orEmpty()
            val currentUserAvatar = currentUserNames.getOrNull(1).orEmpty()

            voiceUser?.let { voice ->
                // 解析连麦用户信息
                val voiceUserNames = voice.userName?.split("|||")
                val voiceUserName = voiceUserNames?.getOrNull(0).orEmpty()
                val voiceUserAvatar = voiceUserNames?.getOrNull(1).orEmpty()
                // 判断当前用户角色并设置权限
                val userRole = determineUserRole(player, voice)

                VoiceConnectingBottomSheet.show(
                    context = activity,
                    roomId = roomId,
                    userRole = userRole,
                    currentUserName = currentUserName,
                    currentUserAvatar = currentUserAvatar,
                    currentUserId = player.id,
                    voiceUserId = voice.userID,
                    voiceUserName = voiceUserName,
                    voiceUserAvatar = voiceUserAvatar,
                    showHostAvatar = true,    // 显示主播头像
                    showSpeakAvatar = true,   // 总是显示連麦视图
                    listener = object : VoiceConnectingBottomSheet.OnVoiceConnectingListener {
                        // The mic flag is inverted for the mute call, so isEnabled=true gives
                        // muteMicAudio(false) and sends "voice_mic_on". The streamId is only
                        // logged.
                        override fun onToggleVoice(isEnabled: Boolean, streamId: String) {
                            Log.d(TAG, "语音切换: enabled=$isEnabled, streamId=$streamId")
                            // 处理麦克风开关逻辑
                            rtcPlayer.muteMicAudio(!isEnabled)
                            voiceCallback?.onVoiceMessageSend(if (isEnabled) "voice_mic_on" else "voice_mic_off")
                        }

                        override fun onDisconnectVoice() {
                            handleDisconnectVoice()
                        }
                    })
            }
        }
    }

    /**
     * 判断用户角色
     */
    private fun determineUserRole(
        currentPlayer: User, voiceUser: ZegoUser
    ): VoiceConnectingBottomSheet.UserRole {
        // The role comes from comparing the room's own user id with the two ids. HOST is tested
        // first, so an id equal to both gives HOST, and an id matching neither gives VIEWER.
        val currentUserId = voiceCallback?.roomDetail?.userInfo?.userId

        return when {
            currentUserId == currentPlayer.id -> VoiceConnectingBottomSheet.UserRole.HOST
            currentUserId == voiceUser.userID -> VoiceConnectingBottomSheet.UserRole.VOICE_USER
            else -> VoiceConnectingBottomSheet.UserRole.VIEWER
        }
    }

    /**
     * 启用音频推流
     */
    fun enableAudioStream() {
        // Failures are caught, logged and shown as a toast rather than thrown to the caller.
        try {
            Log.d(TAG, "开启音频推流")

            // 获取用户信息并创建streamId
            voiceCallback?.roomDetail?.userInfo?.userId?.let { userId ->
                val roomId = voiceCallback?.roomId
                // This uses the same format that onUserSpeaking rebuilds to match streams. For
                // example, roomId "42" and userId "7" give "match-42-7". Without a user id nothing
                // is published and an error toast is shown instead.
                val expectedPlayerId = "match-$roomId-$userId"

                rtcPlayer.enableAudio(true, expectedPlayerId)
                CustomToastUtil.showSuccess(activity, "声音已开启")
            } ?: run {
                CustomToastUtil.showError(activity, "获取用户信息失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "开启音频推流失败: ${e.message}")
            CustomToastUtil.showError(activity, "开启语音失败，请重试")
        }
    }

    /**
     * 禁用音频推流
     */
    fun disableAudioStream() {
        try {
            Log.d(TAG, "关闭音频推流")

            // When the user id is missing, audio is still disabled, using an empty stream id, and
            // the success toast is shown in both branches.
            voiceCallback?.roomDetail?.userInfo?.userId?.let { userId ->
                val roomId = voiceCallback?.roomId
                val expectedPlayerId = "match-$roomId-$userId"
                rtcPlayer.enableAudio(false, expectedPlayerId)
                CustomToastUtil.showSuccess(activity, "声音已关闭")
            } ?: run {
                // 关闭音频，推流也同步关闭
                rtcPlayer.enableAudio(false, "")
                CustomToastUtil.showSuccess(activity, "声音已关闭")
            }
        } catch (e: Exception) {
            Log.e(TAG, "关闭音频推流失败: ${e.message}")
            CustomToastUtil.showError(activity, "关闭语音失败")
        }
    }

    /**
     * 关闭音频推流（简化版）
     */
    fun closeAudioStream() {
        // Always resets the flag, but calls disableAudioStream only when rtcPlayer reports audio
        // on, so no stop or toast happens when audio is already off.
        viewModel.audioEnabled = false
        if (rtcPlayer.isAudioEnabled) {
            disableAudioStream()
        }
    }

    /**
     * 处理语音挂断
     */
    fun handleDisconnectVoice() {
        // The anchor keeps publishing after hang-up unless its own audioEnabled is false. Any
        // other role always stops.
        if (isAnchor(rtcPlayer, voiceCallback?.roomDetail)) {
            if (viewModel.audioEnabled==false) {
                disableAudioStream()
            }
        } else {
            disableAudioStream()
        }
        // The message goes out before voiceUser is cleared and the link views are hidden.
        voiceCallback?.onVoiceMessageSend("voice_disconnect")
        viewModel.voiceUser = null
        handleVoiceUI("voice_disconnect")
    }

    /**
     * 处理语音UI显示
     */
    fun handleVoiceUI(type: String) {
        // Any other type string leaves the views unchanged.
        when (type) {
            "voice_reject" -> {
                binding.applyVoice.visibility = View.GONE
            }

            "voice_agree" -> {
                // Hides the request button and shows the linked view. The host avatar is loaded
                // from the player's name part 1 and the speaker avatar from voiceUser's name part
                // 1.
                binding.applyVoice.visibility = View.GONE
                binding.micVoice.visibility = View.VISIBLE
                // 设置主播头像
                rtcPlayer.player?.let { player ->
                    val names = player.name.split("|||")
                    val anchorAvatar = names.getOrNull(1).orEmpty()
                    binding.hostAvatar.loadCircle(anchorAvatar)
                }
                // 设置连麦用户头像
                viewModel.voiceUser?.let { voiceUser ->
                    val voiceUserNames = voiceUser.userName?.split("|||")
                    val voiceAvatar = voiceUserNames?.getOrNull(1).orEmpty()
                    binding.speakAvatar.loadCircle(voiceAvatar)
                }
            }

            "voice_apply" -> {
                // The request button and its avatar appear only when a voiceUser is stored.
                viewModel.voiceUser?.let { voiceUser ->
                    val voiceUserNames = voiceUser.userName?.split("|||")
                    val voiceAvatar = voiceUserNames?.getOrNull(1).orEmpty()
                    binding.applyVoice.visibility = View.VISIBLE
                    binding.voiceAvatar.loadCircle(voiceAvatar)
                }
            }

            "voice_disconnect" -> {
                binding.applyVoice.visibility = View.GONE
                binding.micVoice.visibility = View.GONE
            }
        }
    }

    /**
     * 更新语音头像说话动画状态
     */
    fun updateSpeakingAnimation(avatarView: ImageView, isSpeaking: Boolean) {
        // Animation errors are only logged, so a failing view never breaks the caller.
        try {
            // Speaking starts both the speaking animation and the scale pulse. Not speaking only
            // calls stopSpeakingAnimation.
            if (isSpeaking) {
                // 开始说话动画
                avatarView.startSpeakingAnimation()
                // 添加轻微的缩放效果
                startBreathingAnimation(avatarView)
                Log.d(TAG, "开始说话动画")
            } else {
                // 停止说话动画
                avatarView.stopSpeakingAnimation()
                Log.d(TAG, "停止说话动画")
            }

        } catch (e: Exception) {
            Log.e(TAG, "更新说话动画失败: ${e.message}")
        }
    }

    /**
     * 开始呼吸动画效果（轻微的缩放）
     */
    private fun startBreathingAnimation(avatarView: ImageView) {
        // Scales from 1.0 to 1.1 on both axes around the view's centre (0.5, 0.5 relative to
        // itself).
        val breathingAnimation = ScaleAnimation(
            1.0f, 1.1f, 1.0f, 1.1f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // One grow takes 800 ms. With REVERSE and INFINITE it shrinks back over another 800
            // ms, so a full pulse lasts 1600 ms and repeats until the view's animation is replaced
            // or cleared.
            duration = 800  // 800ms 呼吸周期
            repeatMode = ScaleAnimation.REVERSE
            repeatCount = ScaleAnimation.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }

        // startAnimation replaces any animation already running on this view, so repeated speaking
        // events do not stack pulses.
        avatarView.startAnimation(breathingAnimation)
    }


    /**
     * 收到语音申请时的处理
     */
    fun onReceivedApplyVoiceMessage(fromUser: ZegoUser?) {
        // Every receiver stores the requester, which makes handleVoiceButtonClick refuse new
        // requests while one is pending. Only the anchor sees the request button.
        viewModel.voiceUser = fromUser
        if (isAnchor(rtcPlayer, voiceCallback?.roomDetail)) {
            handleVoiceUI("voice_apply")
        }
    }

    /**
     * 收到拒绝语音消息时的处理
     */
    fun onReceivedRejectVoiceMessage() {
        // Only the mic user gets the refusal toast, but every receiver clears voiceUser so a new
        // request becomes possible.
        if (isMicUser(viewModel, voiceCallback?.roomDetail)) {
            CustomToastUtil.showError(activity, "拒绝连麦申请")
        }
        viewModel.voiceUser = null
    }

    /**
     * 收到同意语音消息时的处理
     */
    fun onReceivedAgreeVoiceMessage() {
        // For the mic user, publishing starts before the linked view is shown. Other receivers
        // change nothing here.
        if (isMicUser(viewModel, voiceCallback?.roomDetail)) {
            enableAudioStream()
            handleVoiceUI("voice_agree")
        }
    }

    /**
     * 收到主播挂断语音消息时的处理
     */
    fun onReceivedHangUpVoiceMessage() {
        // Applies the same audio rule as handleDisconnectVoice, but sends no message because it
        // answers one.
        if (isAnchor(rtcPlayer, voiceCallback?.roomDetail)) {
            if (viewModel.audioEnabled==false) {
                disableAudioStream()
            }
        } else {
            disableAudioStream()
        }
        viewModel.voiceUser = null
        handleVoiceUI("voice_disconnect")
    }

    /**
     * 收到对方麦克风状态变更消息
     */
    fun onReceivedMicStatue(userId: String, isMicOn: Boolean) {
        // The state is passed straight to the static update on the connecting sheet. Nothing in
        // this class stores it.
        Log.d(TAG, "收到远程麦克风状态变更: userId=$userId, enabled=$isMicOn")

        // 使用静态方法更新麦克风状态，并传递用户ID
        VoiceConnectingBottomSheet.updateMicStatusByUserId(userId, isMicOn)
    }

    /**
     * 当有用户说话状态时被调用
     */
    fun onUserSpeaking(streamId: String, isSpeaking: Boolean) {
        Log.d(TAG, "用户说话状态变更: streamId=$streamId, isSpeaking=$isSpeaking")
        val voiceUser = viewModel.voiceUser
        val currentPlayer = rtcPlayer.player
        val roomId = voiceCallback?.roomId

        // Both ids are built in the enableAudioStream format. For example, roomId "42" with voice
        // user "9" gives "match-42-9", and player "7" gives "match-42-7".
        val voiceUserStreamID = "match-$roomId-${voiceUser?.userID}"
        val hostStreamID = "match-$roomId-${currentPlayer?.id}"

        // The host's stream is checked first, so if both ids build the same string, only the
        // first branch runs. A stream matching neither is ignored.
        when {
            streamId == hostStreamID -> {
                Log.d(TAG, "主播说话状态: $isSpeaking")
                // Avatar animations run only while the linked view is visible, that is, from
                // "voice_agree" until "voice_disconnect". The sheet's speaking state is updated
                // either way.
                if (binding.micVoice.visibility == View.VISIBLE) {
                    // 更新主播麦克图标状态,做切图语音波的效果
                    updateSpeakingAnimation(binding.hostAvatar, isSpeaking)
                }
                // 静态方法动态更新说话状态
                currentPlayer?.let {
                    VoiceConnectingBottomSheet.updateSpeakingStatusByUserId(
                        it.id,
                        isSpeaking
                    )
                }
            }

            // The connecting sheet is keyed by user id here, not by stream id.
            streamId == voiceUserStreamID -> {
                Log.d(TAG, "连麦者说话状态: $isSpeaking")
                if (binding.micVoice.visibility == View.VISIBLE) {
                    // 更新连麦者麦克图标状态,做切图语音波的效果
                    updateSpeakingAnimation(binding.speakAvatar, isSpeaking)
                }
                // 静态方法动态更新说话状态
                voiceUser?.let { VoiceConnectingBottomSheet.updateSpeakingStatusByUserId(it.userID, isSpeaking) }
            }
        }
    }

    /**
     * 清除语音连麦相关缓存
     */
    fun clearVoiceCache() {
        // Only the sheet's static mic-status store is cleared. viewModel.voiceUser and
        // audioEnabled are left as they are.
        VoiceConnectingBottomSheet.clearMicStatusCache()
    }

}
