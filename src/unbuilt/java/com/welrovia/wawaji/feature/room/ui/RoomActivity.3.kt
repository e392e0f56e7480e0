package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import android.view.View
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.toRoomBinding
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.manager.VoiceManager
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.ScratchCardDialog
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.data.bean.GameInfo
import com.welrovia.wawaji.shared.data.bean.GameResult
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomParkDTO
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.data.bean.ScratchCardPrize
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import com.welrovia.wawaji.shared.utils.WeChatManager
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    IRtcPlayerCallback, RoomActivityContract {
    private var currentPowerCatchPlayCount: Int = 0
    private var isDiySpinner: Boolean = false
    private var onlineUserDialog: OnlineUserDialog? = null
    private lateinit var chatManager: ChatManager

    internal var roomDetail: RoomDetail? = null


    internal lateinit var voiceManager: VoiceManager
    private var rtcPlayer: IRtcPlayer? = null

    private var parkRecordId: String? = ""
    private var remainSeconds: Long = 60L
    private var weChatManager: WeChatManager? = null
    internal val backgroundMusicManager = BackgroundMusicManager.getInstance()


    // 初始化音效
    private fun initSounds() {
        backgroundMusicManager.initSoundPool(this)
        backgroundMusicManager.preloadSound(this, R.raw.room_xiazhua)
    }

    private fun initRtcPlayer() {
        // Zego comes from a shared getInstance(), while Tencent gets a new instance for each
        // activity.
        rtcPlayer = if (useZego()) ZegoRtcPlayer.getInstance() else TencentRtcPlayer()
        getRtcPlayer().init(this)
        // The callback is assigned after init(), so any callback fired during init() does not
        // reach this activity.
        getRtcPlayer().callback = this
    }

    private fun initObservers() {
        observeRoomDetail()
        requestRoomDetail()
    }

    private fun requestUserInfo() {
        mViewModel.getUserInfo()
    }


    // ========== 聊天系统 ==========
    private fun initChatSystem() {
        chatManager.initChatSystem()
        setupKeyboardHandling()
    }

    private fun initManagers() {
        weChatManager = WeChatManager(this, "YOUR_WECHAT_APP_ID")

        // 初始化 ChatManager
        chatManager = ChatManager(this, mBinding.toRoomBinding(), getRtcPlayer(), getRoomId() ?: "")
        chatManager.callback = createChatCallback()

        // 初始化 VoiceManager
        voiceManager = VoiceManager(this, mBinding.toRoomBinding(), getRtcPlayer(), mViewModel)
        voiceManager.callback = createVoiceCallback()
        voiceManager.initVoiceSystem()
    }


    private fun createChatCallback(): ChatManager.ChatCallback {
        return object : ChatManager.ChatCallback {
            override fun getViewModel(): RoomViewModel = mViewModel

            override
            fun getRoomId() = this@RoomActivity.getRoomId()

            override fun onChatMessageSent(message: String) {
                Log.d("ChatMessage", "消息发送成功: $message")
            }

            override fun onVoiceMessageResult(success: Boolean, message: String?) {
                message?.let { ToastUtil.showShortInCenter(this@RoomActivity, it) }
            }

            override fun getCurrentUser(): User? {
                return mViewModel.initialData.value?.roomDetail?.userInfo
            }
        }
    }

    private fun createVoiceCallback(): VoiceManager.VoiceCallback {
        return object : VoiceManager.VoiceCallback {

            override fun getRoomId() = this@RoomActivity.getRoomId()

            override fun getRoomDetail() = roomDetail
        }
    }

    // ========== WebSocket 连接 ==========
    private fun initWebSocket() {
        AppWebSocketManager.addListener(webSocketListener)
    }

    internal fun handleWebSocketMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.d("WebSocket", "处理消息: cmd=${message.cmd}, seq=${message.seq}")

        // 根据不同命令处理消息
        when (message.cmd) {
            275 -> { // 游戏信息
                handleGameInfoResponse(message)
            }

            360 -> { // 游戏结果（转盘）
                // The 360 command carries no parsed body. It only posts 0 to the bus.
                LiveEventBus.postIfActive("spinning_wheel_winning_results", 0)
            }

            260 -> { // 游戏结果
                handleGameResultMessage(message)
            }

            529 -> { // 娃娃机向右移动
                handleMoveRightMessage(message)
            }

            801 -> { // 开始车队
                handleStartParking()
            }

            802 -> { // 车队信息
                handleSynParking(message)
            }

            else -> {
                // Unrecognised commands are logged and otherwise ignored.
                Log.e("WebSocket", "未知命令: ${message.cmd}")
            }
        }

    }

    private fun handleSynParking(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "handleSynParking收到游戏信息响应: ${message.data}")

        val json = message.data.toString()
        // A body that fails to parse becomes null and the message is silently dropped. The 275 and
        // 260 handlers follow the same rule.
        try {
            WebSocketMessageHelper.gson.fromJson(json, RoomParkDTO::class.java)
        } catch (e: Exception) {
            null
        }?.let { parkData ->
            if (parkData.showParkInfo == 0) {
                mBinding.parkView.visibility = View.GONE
                ToastUtil.showLongInCenter(this, "此房间的车队活动已结束")

            }
            // Kotlin's Any?.toString() turns a null id into the text "null", so this field never
            // becomes null once an 802 message has been handled.
            parkRecordId = parkData.parkRecordId.toString()
            mBinding.parkView.updateCount(parkData.parkingNum ?: 0)

        }
    }

    /** 开始车队 */
    private fun handleStartParking() {
        // requireNotNull throws IllegalArgumentException when the room id is null. parkRecordId
        // holds "" until an 802 message arrives. remainSeconds is only ever 60 in this class.
        ParkingDialog.show(
            this,
            requireNotNull(getRoomId()) { "roomId 不能为空" },
            requireNotNull(parkRecordId) { "parkRecordId 不能为空" },
            true,
            remainSeconds
        )
    }

    /** 游戏信息响应 */
    private fun handleGameInfoResponse(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏信息响应: ${message.data}")

        val json = message.data.toString()
        try {
            WebSocketMessageHelper.gson.fromJson(json, GameInfo::class.java)
        } catch (e: Exception) {
            null
        }?.let { gameInfo ->
            updateUserCount(gameInfo.total)
            gameInfo.onlineUserList?.let {
                updateUserAvatars(it)
                onlineUserDialog?.refresh()  // 刷新当前Dialog
            }
            // The player is handed to the RTC player before the on/off-machine branch, whether or
            // not it is null.
            getRtcPlayer().player = gameInfo.player

            if (gameInfo.player != null) {
                // When the user info is unknown, isMe is false, so this user is treated as another
                // player and sees GAME_OCCUPIED.
                val isMe = roomDetail?.userInfo?.let { it.userId == gameInfo.player!!.id } ?: false
                onPlayerOnMachine(gameInfo.player!!, isMe)
            } else {
                onPlayerOffMachine()
            }
        }
    }

    private fun onPlayerOnMachine(player: User, isMe: Boolean) {
        updatePlayerInfo(player)
        updatePlayerInfoVisibility(true)
        if (isDiySpinner && !isMe) mBinding.ivPlayerNumberBtn.visibility = View.VISIBLE
        // When the player is this user, the button state is left as it is.
        if (!isMe) updateGameButtonState(
            GameState.GAME_OCCUPIED
        ) else {
            Log.d("DeviceControlActivity", "不是自已")
        }

    }

    private fun onPlayerOffMachine() {
        updatePlayerInfoVisibility(false)
        if (isDiySpinner) mBinding.ivPlayerNumberBtn.visibility = View.GONE
        val state =
            if (roomDetail?.roomDTO?.status == 3) GameState.GAME_LIMITED_PLAY else GameState.GAME_START
        Log.d("DeviceControlActivity", "updateGameButtonState1:$state --  ${roomDetail?.roomDTO?.status}")
        updateGameButtonState(state)
        // voiceManager is lateinit. Reaching this before initManagers() throws
        // UninitializedPropertyAccessException.
        if (voiceManager.isOnMic) {
            Log.d("VoiceManager", "closeAudioStream")
            voiceManager.resetLinkMicState()
        } else {
            Log.d("VoiceManager", "noAudioStream")
        }
    }


    private fun handleGameResultMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏结果: ${message.data}")

        val json = message.data.toString()
        try {
            WebSocketMessageHelper.gson.fromJson(json, GameResult::class.java)
        } catch (e: Exception) {
            null
        }?.let { result ->
            val roomType = mViewModel.roomType.value
            // Only result == 1 counts as a win. Any other value, including a missing one, is
            // handled as a loss.
            val isWin = result.result == 1
            when (roomType) {
                RoomType.NORMAL -> {
                    handleContinueWinResult(isWin)
                    if (isWin) {
                        checkLimit()
                        handleWinResult(result)
                    } else {
                        Log.d("DeviceControlActivity", "未中奖")
                    }
                    // The progress bar is redrawn only when playCount is present. Its current
                    // value is passed along with currentPowerCatchPlayCount.
                    result.playCount?.let {
                        mBinding.progress.updateProgress(
                            it.toInt(), currentPowerCatchPlayCount
                        )
                    }
                    result.powerCatchProbability?.let {
                        mBinding.progress.powerCatchProbability = it
                    }
                }

                RoomType.PARTY, RoomType.REAL_PERSON_MONITORING, RoomType.AI_JUDGMENT -> {

                    handleContinueWinResult()
                    mBinding.ivUpload.visibility = View.VISIBLE
                    checkLimit()
                }

                RoomType.SCRATCH_NO_SNAPSHOT, RoomType.SCRATCH_WITH_SNAPSHOT -> {
                    handleContinueWinResult()
                    if (roomType == RoomType.SCRATCH_WITH_SNAPSHOT) mBinding.ivUpload.visibility = View.VISIBLE
                    if (isWin) {
                        showLayoutDialog(false)
                        checkLimit()
                    } else {
                        Log.d("DeviceControlActivity", "未中奖")
                    }
                }

                RoomType.SPINNER -> {
                    val maxTime = 100
                    val time = 60
                    // The spinner never passes isCatch. The countdown lasts 60 on a loss and 100
                    // on a win.
                    handleContinueWinResult(false, if (!isWin) time else maxTime)
                    if (isWin) {
                        showWheelDialog(
                            number = result.encryptedResult, type = GameDialogStatusType.PLAYER
                        )
                    } else {
                        Log.d("DeviceControlActivity", "转盘未中奖")

                    }
                }

                RoomType.DIY_SPINNER -> {
                    val maxTime = 100
                    val time = 60
                    // This is the same timing as SPINNER: 60 on a loss, 100 on a win, with isCatch
                    // always false.
                    handleContinueWinResult(false, if (!isWin) time else maxTime)
                    if (isWin) {
                        showWheelDialog(
                            number = result.encryptedResult, type = GameDialogStatusType.PLAYER
                        )
                        // The upload button is the inverse of the outcome here: hidden after a
                        // win, shown after a loss.
                        mBinding.ivUpload.visibility = View.GONE
                    } else {
                        Log.d("DeviceControlActivity", "转盘未中奖")
                        mBinding.ivUpload.visibility = View.VISIBLE
                    }
                }

                // A null room type only logs. Room types not listed fall into the empty else
                // branch and get no handling.
                null -> {
                    Log.d("DeviceControlActivity", "未知的房间类型")
                }

                else -> {
                }
            }

        }
    }

    internal fun checkLimit() {
        // The limit check runs only when isLimitRoom == 1 and a room id exists.
        if (roomDetail?.roomDTO?.isLimitRoom == 1) {
            getRoomId()?.let { mViewModel.catchLimitCheck(it) }
        }
    }

    private fun showScratchCardDialog(
        list: List<ScratchCardPrize>, countDown: Int, number: String?, tips: String?
    ) {
        ScratchCardDialog.show(
            this,
            number ?: "1",
            list,
            tips,
            countDown,
            false,
            getRtcPlayer(),
            chatManager
        ).setOnScratchListener { Log.d("ScratchCardDialog", "onScratch: $number") }
            .setOnEndListener {
                Log.d("ScratchCardDialog", "onEnd: $number")
                checkLimit()
            }
            .setOnContinueListener {
                Log.d("ScratchCardDialog", "onContinue: $number")
                handleContinueWinResult()
            }
            .setOnTimeOutListener {
                Log.d("ScratchCardDialog", "onTimeOut: $number")
                handleContinueWinResult()
            }
    }

    private fun handleContinueWinResult(isCatch: Boolean = false, time: Int = 60) {
        // A result that arrives while the state is already GAME_CONTINUE returns here, so the
        // countdown is never restarted. This covers duplicate results and both the scratch-card
        // continue and time-out listeners firing.
        if (mViewModel.currentGameState == GameState.GAME_CONTINUE) {
            Log.d(
                "handleContinueWinResult", "如果游戏状态已经是GAME_CONTINUE 主不要再处理了"
            )
            return
        }
        // The button switches to GAME_CONTINUE before the countdown starts. The guard above relies
        // on this state being set.
        updateGameButtonState(GameState.GAME_CONTINUE, isCatch = isCatch)
        startCountDown(time)
        Log.d("handleGameResultMessage", "未中奖回调")
    }


}
