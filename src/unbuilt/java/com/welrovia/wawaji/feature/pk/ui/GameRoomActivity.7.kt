package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(),
    IRtcPlayerCallback {
    // 视图模式管理器
    private lateinit var viewModeManager: ViewModeManager

    private var isRestarted = false

    // RTC 播放器（ZEGO 或腾讯实现）
    private lateinit var rtcPlayer: IRtcPlayer


    // 音乐控制器
    private lateinit var musicController: PkMusicController

    // 在线用户Dialog
    private var onlineUserDialog: OnlineUserDialog? = null

    // 最近一次发送的聊天消息
    private var pendingMessage: String? = null


    // 游戏状态管理器
    lateinit var gameStateManager: GameStateManager

    companion object {
        private fun layoutId(): Int = R.layout.activity_game1_room

        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, GameRoomActivity::class.java).apply {
                // The match id travels under the "match_id" extra.
                putExtra("match_id", matchId)
            }
            context.startActivity(intent)
        }
    }


    private fun ensurePlayerStream(playerNo: String, streamId: String) {
        Log.d("ensurePlayerStream", "1")
        // 1. 找到对应的玩家视频视图
        val playerView = if (playerNo == "1") {
            mBinding.playerVideoViewRed
        } else {
            mBinding.playerVideoViewBlue
        }

        // 2. 检查是否需要播放（判断 streamId 和状态）
        val currentStreamId = playerView.currentStreamId
        val isCurrentlyPlaying = playerView.onMachine

        if (isCurrentlyPlaying) {
            // If the view already plays this stream, the call returns before the view state
            // refresh below.
            if (currentStreamId == streamId) {
                // 已经在播放相同的流，无需重复播放
                return
            }

            // 3. 停止旧流（如果有）
            if (currentStreamId != null) {
                rtcPlayer.stopPlayingStream(currentStreamId)
            }
        }

        // 4. 开始播放新流
        rtcPlayer.startPlayingStream(streamId, playerView.videoView, true)
        // The stream id and flag are written after playback is requested, so the next call
        // compares against the stream now shown.
        playerView.currentStreamId = streamId
        playerView.onMachine = true

        // 5. 更新视图状态
        val currentViewMode = viewModeManager.currentViewMode
        val currentGameState = getCurrentGameState()
        // If no role is known yet, the view is drawn as audience.
        val userRole = mViewModel.role.value ?: GameRole.AUDIENCE

        playerView.updateState(userRole, currentGameState, currentViewMode)
    }

    private fun updatePkProgress(red: PlayerDTO, blue: PlayerDTO) {
        val pk = mBinding.pkProgress
        pk.setVotesText(blue.supportNumFormat, red.supportNumFormat)
        pk.setNumber(blue.supportUserNum, red.supportUserNum)
        // The bar shows blue's share of all support, rounded HALF_UP to four places. Blue 1 and
        // red 2 give 1/3 = 0.3333. With no support on either side, the bar sits at an even 0.5.
        val total = blue.supportNum.add(red.supportNum)
        val percent = if (total == BigInteger.ZERO) {
            0.5f
        } else {
            val blueDecimal = BigDecimal(blue.supportNum)
            val totalDecimal = BigDecimal(total)
            blueDecimal
                .divide(totalDecimal, 4, RoundingMode.HALF_UP)
                .toFloat()
        }
        pk.setPercent(percent)
        // Lamps are cleared before each refill, so repeated updates replace the avatars instead of
        // adding to them. Users without an avatar get no lamp.
        pk.setLampData(emptyList(), emptyList())
        red.allInUserList?.mapNotNull { it.avatar }?.forEach { pk.addLeftLamp(it) }
        blue.allInUserList?.mapNotNull { it.avatar }?.forEach { pk.addRightLamp(it) }
        updateTopLeftInfo()
    }

    private fun bindListeners() {
        Log.d("Game1RoomActivity", "bindListeners")

        mBinding.topOverlay.setOnlineContainerListener {
            // 获取当前用户的禁言权限
            val hasSilencePermission = mViewModel.matchInfo.value?.userInfo?.hasSilencePermission ?: 0

            // 打开在线用户Dialog
            onlineUserDialog = OnlineUserDialog.newInstance(
                matchId = getMatchId(),
                hasSilencePermission = hasSilencePermission
            )
            onlineUserDialog?.show(supportFragmentManager, "OnlineUserDialog")

        }

        mBinding.topOverlay.setOnBackClickListener {
            finish()
        }

        mBinding.rootChatContainer.setOnSwitchClickListener {
            // 切换视频布局
            switchViewMode()
        }

        // 处理发送消息事件
        mBinding.rootChatContainer.setOnSendMessageListener { message ->
            // 获取用户身份和房间信息
            val role = mViewModel.isCurrentUserPlayer()
            val zegoRoomId = mViewModel.matchInfo.value?.matchDTO?.zegoRoomId ?: ""
            val matchId = getMatchId()

            // 使用 ViewModel 发送聊天消息
            mViewModel.sendChatMessage(message, role, zegoRoomId, matchId)

            // The text is stored after the send request is made, not after it succeeds.
            pendingMessage = message
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivViewLayout) {
            getUserViewById()
        }

    }

    private fun getUserViewById() {
        val currentViewMode = viewModeManager.currentViewMode
        val redPlayerInfo = mViewModel.redPlayer.value
        val bluePlayerInfo = mViewModel.bluePlayer.value

        // Reward settings are fetched only while a single player is full screen. In any other mode
        // nothing is requested.
        val player = when (currentViewMode) {
            ViewMode.PLAYER1_FULL -> redPlayerInfo
            ViewMode.PLAYER2_FULL -> bluePlayerInfo
            else -> null
        }

        player?.let { playerInfo ->
            // 获取当前全屏玩家的奖励视图设置
            lifecycleScope.launch {
                val matchId = getMatchId()
                val userId = playerInfo.userId.toString()
                mViewModel.fetchRewardViewSet(matchId, userId)
            }
        }
    }

    private fun initRtcPlayer() {
        // ZEGO comes from a shared instance, while Tencent gets a new player on each call.
        rtcPlayer = if (useZego()) {
            ZegoRtcPlayer.getInstance()
        } else {
            TencentRtcPlayer()
        }
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)

        Log.d("Game1RoomActivity", "RTC initialized with ${rtcPlayer.javaClass.simpleName}")
    }



    // ==================== IRtcPlayerCallback 回调 ====================

    override fun onRoomStateChanged(state: Int) {
        Log.d("Game1RoomActivity", "onRoomStateChanged: $state")
    }

    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        Log.d("Game1RoomActivity", "onStreamAdded: $streamId, isVideo=$isVideo")
    }

    override fun onStreamRemoved(streamId: String) {
        Log.d("Game1RoomActivity", "onStreamRemoved: $streamId")
    }

    override fun onError(errorCode: RtcError, msg: String) {
        Log.e("Game1RoomActivity", "RTC error: $msg ($errorCode)")
    }

    override fun onStreamLoading() {
        Log.d("Game1RoomActivity", "onStreamLoading")
    }

    override fun onStreamHideLoading() {
        Log.d("Game1RoomActivity", "onStreamHideLoading")
    }

    override fun onReceivedMessage(
        name: String,
        msg: String,
        avatar: String,
        type: Int,
        uid: String,
        role: String,
        matchId: String?
    ) {
        Log.d("Game1RoomActivity", "onReceivedMessage: [$name] $msg")
        // 只在消息所属的房间显示，避免串台
        if (getMatchId() != matchId) return
        // 调用 ChatWidgetView 的 addReceivedMessage 方法显示消息
        mBinding.rootChatContainer.addReceivedMessage(name, msg, avatar, type, uid, role)
    }

    override fun networkQuality(
        playerQuality: Int?,
        playerRtt: Int?,
        streamID: String?,
    ) {

        // A failure here is logged and kept inside this callback instead of propagating out of the
        // RTC callback.
        try {
            // 只处理和判断当前关注房间的流
            val targetStreamId = mViewModel.getCurrentPlayerRoom()?.streamId
            // The filter applies only when a target stream is known. Callbacks with a null or
            // empty stream id always pass.
            if (!targetStreamId.isNullOrEmpty()) {
                if (!streamID.isNullOrEmpty() && streamID != targetStreamId) return
            }
            // A null quality leaves the display unchanged. A null RTT is shown as 0ms.
            playerQuality?.let { quality ->
                // 更新网络质量和RTT
                updateNetworkQualityForPk(quality, playerRtt ?: 0)
            }
        } catch (e: Exception) {
            Log.e("Game1RoomActivity", "更新网络质量显示失败: ${e.message}")
        }
    }

    override fun onRoomTokenWillExpire(roomid: String?, remainTimeInSecond: Int) {
        Log.d("Game1RoomActivity", "onRoomTokenWillExpire: $remainTimeInSecond")
    }

    /**
     * 更新 PK 房间的网络质量显示
     */
    private fun updateNetworkQualityForPk(quality: Int, rtt: Int) {
        val iconRes = getNetworkQualityIcon(quality)
        mBinding.optionPanel.setNetQualityIcon(iconRes)
        mBinding.optionPanel.setRttText("${rtt}ms")
    }

    /**
     * 根据网络质量值获取对应的图标资源
     * 0、1 -> wifi_1
     * 2 -> wifi_2
     * 3 -> wifi_3
     * 4 -> wifi_4
     * 其他 -> wifi_1
     */
    private fun getNetworkQualityIcon(quality: Int): Int {
        return when (quality) {
            0 -> R.mipmap.wifi_1
            1 -> R.mipmap.wifi_1
            2 -> R.mipmap.wifi_2
            3 -> R.mipmap.wifi_3
            4 -> R.mipmap.wifi_4
            else -> R.mipmap.wifi_1
        }
    }


    /**
     * 应用房间设置到PK页面
     */
    private fun applyRoomSettings() {
        val settings = RoomSettingBottomSheet.getCurrentSettings()
        musicController.applySettings(settings.backgroundMusicEnabled, settings.gameSoundEnabled)
    }

    // ==================== 生命周期 ====================

    override fun onPause() {
        super.onPause()
        musicController.onAppPause()
    }

    override fun onStop() {
        super.onStop()
        Log.d("ensurePlayerStream", "onStop")
        // Every stop drops the game state to WAITING, whatever state it was in.
        gameStateManager.setState(GameState.WAITING)
    }

    override fun onResume() {
        super.onResume()
        // 重新拉取接口数据，从后台重启返回时传 1
        tryFetchApi(if (isRestarted) 1 else 0)
        isRestarted = false
        musicController.onAppResume()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when the screen comes back from stopped, and it runs before
        // onResume. The flag therefore marks a return from background. onResume clears it, so an
        // ordinary resume fetches with 0.
        isRestarted = true
    }

    fun tryFetchApi(noToken: Int = 0) {
        fetchApi(noToken)
    }


}
