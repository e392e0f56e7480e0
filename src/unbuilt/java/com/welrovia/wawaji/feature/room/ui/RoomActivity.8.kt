package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.manager.VoiceManager
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.utils.KeyboardAdjustHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(), 
    IRtcPlayerCallback, RoomActivityContract {

    private var roomDetail: RoomDetail? = null
    private var keyboardHelper: KeyboardAdjustHelper? = null
    private var countDownJob: Job? = null

    lateinit var voiceManager: VoiceManager

    private var currentCountDown = 30

    // RTC 播放器
    private var rtcPlayer: IRtcPlayer? = null

    private lateinit var chatManager: ChatManager

    companion object {
        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, RoomActivity::class.java)
            // The "room_id" key must match the key used to read the room ID back.
            intent.putExtra("room_id", roomId)
            context.startActivity(intent)
        }
    }

    override fun onRoomStateChanged(code: Int) {
        Log.d("DeviceControlActivity", "onRoomStateChanged: $code")
        if (code == 1002066) {
            ToastUtil.showShortInCenter(this@RoomActivity, "禁止登录房间，请联系客服！")
        }
    }

    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        Log.d("DeviceControlActivity", "收到流添加: $streamId")
        try {
            // 开始播放流
            mBinding.remoteUserView.post {
                getRtcPlayer().startPlayingStream(
                    streamID = streamId,
                    playCanvas = mBinding.remoteUserView,
                    isVideo = isVideo
                )
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "处理流添加失败: ${e.message}")
            Toast.makeText(this, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStreamRemoved(streamId: String) {
        Log.d("DeviceControlActivity", "有流移除: $streamId")
        val currentUserId = roomDetail?.userInfo?.userId
        // With no room ID an empty string is passed, so the built ID cannot be assumed to match a
        // real local stream.
        val localStreamId = voiceManager.buildStreamId(getRoomId() ?: "", currentUserId)
        // Only voice-call streams are stopped here; any other removed stream is left untouched.
        if (streamId.contains("RTMVOICECALL_ZEGO")) {
            // 检查是否为当前用户的麦位流
            val isCurrentUserMicStream = voiceManager.isOnMic() && localStreamId == streamId
            // Audio is disabled only for this user's own mic stream, before it is stopped; other
            // voice streams are just stopped.
            if (isCurrentUserMicStream) {
                getRtcPlayer().enableAudio(false, streamId)
            }
            getRtcPlayer().stopPlayingStream(streamId)
        }

    }

    override fun onError(errorCode: RtcError, msg: String) {
        Log.e("DeviceControlActivity", "RTC错误: $msg($errorCode)")

        when (errorCode) {
            RtcError.ACCOUNT_ALREADY_IN_ROOM -> {
                runOnUiThread {
                    ToastUtil.showShortInCenter(this@RoomActivity, "您的账号已存在房间内！")
                }
                // The toast is queued on the UI thread, while finish() runs on whichever thread
                // delivered the callback.
                finish()
            }
            RtcError.KICKED_FROM_ROOM -> {
                runOnUiThread {
                    ToastUtil.showShortInCenter(this@RoomActivity, "房间可能已下线，您被踢出房间～")
                }
                finish()
            }
            RtcError.UNKNOWN_ERROR -> {
                Log.d("DeviceControlActivity", errorCode.toString())
            }
            else -> {
            }
        }

    }

    override fun onStreamLoading() {
        Log.d("DeviceControlActivity", "开始加载流")
        updateStreamLoadingState(true)
    }

    override fun onStreamHideLoading() {
        Log.d("DeviceControlActivity", "流加载完成")
        updateStreamLoadingState(false)
    }

    override fun onReceivedMessage(
        name: String
        , msg: String
        , avatar: String
        , type: Int
        , uid: String,
        role: String,
        matchId: String?
    ) {
        chatManager.addReceivedMessage(name, msg, avatar, type, uid, role)
    }

    override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {
        try {
            // A missing value is sent as 0; when both are present the display is updated twice
            // with the same pair.
            if (quality != null) {
                updateNetworkQuality(quality, rtt ?: 0)
            }
            if (rtt != null) {
                updateNetworkQuality(quality ?: 0, rtt)
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "更新网络质量显示失败: ${e.message}")
        }
    }

    override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {
        // The room ID passed in is ignored; the token is refreshed for this activity's own room,
        // and nothing happens if that ID is null.
        getRoomId()?.let { mViewModel.refreshZegoToken(it) }
    }

    override fun onSpeakingChanged(
        streamId: String,
        isSpeaking: Boolean,
        isLocal: Boolean
    ) {
        voiceManager.onSpeakingChanged(streamId, isSpeaking, isLocal)
    }

    override fun muteMic(mute: Boolean) {
        voiceManager.muteMic(mute)
    }

    override fun stopMicForAudience() {
        voiceManager.stopMicForAudience()
    }

    override fun updateAudienceVoiceStatus(applyStatus: Int) {
        voiceManager.updateAudienceVoiceStatus(applyStatus)
    }

    override fun isAdmin(): Boolean {
        // 拥有禁言权限即视为管理员
        val userInfo = mViewModel.initialData.value?.roomDetail?.userInfo
        return userInfo?.hasSilencePermission == 1
    }

    override fun isOnMic(): Boolean {
        return voiceManager.isOnMic()
    }

    // 未读申请红点管理代理
    override fun hasUnReadApply(): Boolean = voiceManager.hasUnReadApply

    override fun clearApplyDot() {
        voiceManager.clearApplyDot()
    }


    override fun updateApplyDot(show: Boolean) {
        // The dot state is passed on as 1 for shown and 0 for hidden.
        if (show) voiceManager.updateVoiceDot(1) else voiceManager.updateVoiceDot(0)
    }

    private fun startCountDown(time: Int = 30) {
        try {
            // Cancelling first keeps a single counter running. With time = 30, currentCountDown
            // falls by one each second and reaches 0 after about 30 s. A time of 0 or less ends
            // the loop at once and leaves that value. The job is bound to lifecycleScope, so it
            // also stops when the activity is destroyed.
            stopCountDown()
            currentCountDown = time
            countDownJob = lifecycleScope.launch(Dispatchers.Main) {
                // 每秒递减一次剩余时间
                var remaining = time
                while (remaining > 0) {
                    delay(1000)
                    remaining--
                    currentCountDown = remaining
                }
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "启动倒计时失败: ${e.message}")
        }
    }

    private fun stopCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * 设置键盘处理
     */
    private fun setupKeyboardHandling() {
        KeyboardUtil.setupKeyboardHandling(
            this,
            findViewById(android.R.id.content),
            mBinding.chatInput,
            mBinding.videoContainer
        )
        keyboardHelper = KeyboardAdjustHelper.attach(
            this,
            R.id.rootChatContainer,
            { show ->
                Log.d("KeyboardAdjustHelper", show.toString())
                // 根据键盘状态调整聊天输入区布局
                chatManager.updateChatInputLayout(show)
            }
        )
    }

    /**
     * 更新用户头像（取前 3 名）
     */
    private fun updateUserAvatars(userList: List<User>?) {
        val container = mBinding.llRightInfo
        // A null list counts as empty, and at most three users are shown.
        val users = (userList ?: emptyList()).take(3)
        val avatars = users.map { user ->
            val direct = runCatching { user.avatar }.getOrNull().orEmpty()
            if (direct.isNotEmpty()) direct else {
                // With no avatar, the part of the name after "|||" is used, so "Amy|||a.png" gives
                // "a.png". A name without "|||" gives an empty URL.
                val payload = runCatching { user.name }.getOrNull().orEmpty()
                payload.substringAfter("|||", "")
            }
        }

        for (i in avatars.indices) {
            val url = avatars[i]
            val child = container.getChildAt(i)
            // An existing ImageView at this index is reused; otherwise a new one is inserted at
            // the same index.
            val iv = (child as? ImageView) ?: createAvatarImageView(i).also {
                container.addView(it, i)
            }
            // Images load only once the activity is at least STARTED; before that the view keeps
            // its current image.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                iv.loadCircle(url)
            }
        }
        // The last child is not counted as an avatar slot. For example, with 4 children and 1
        // avatar, extra = 3, so 2 views from index 1 are removed, leaving the avatar and that last
        // child.
        val extra = container.childCount - 1
        if (extra > avatars.size) {
            container.removeViews(avatars.size, extra - avatars.size)
        }
    }

    private fun createAvatarImageView(index: Int): ImageView {
        val iv = ImageView(this)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.width = iv.resources.getDimensionPixelSize(R.dimen.dp_25)
        lp.height = iv.resources.getDimensionPixelSize(R.dimen.dp_25)
        // Only avatars after the first get a start margin, so the spacing falls between them.
        if (index > 0) {
            lp.marginStart = iv.resources.getDimensionPixelSize(R.dimen.dp_4)
        }
        iv.layoutParams = lp
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        iv.setImageResource(com.garlator.lib_base.R.drawable.def_avatar)
        return iv
    }

}
