/*
 * Runs the claw-machine room screen. It plays the machine's live video through an IRtcPlayer,
 * exchanges game commands with the server over a WebSocket, and turns server replies and
 * RoomViewModel LiveData into one button state machine. initView wires the parts in a fixed order.
 * The room detail fetched through the view model then feeds updateInitGameStatus. After that,
 * WebSocket game-info and game-result messages and taps on the start button move the state through
 * updateGameButtonState, which also stores the state in the view model for the start button to
 * read. These paths share one countdown job, the roomDetail snapshot, the entryData and billId
 * kept in the view model, and the upload button's tag.
 */
package com.welrovia.wawaji.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.loadRounded
import com.garlator.lib_base.ext.playEnhancedEnterAnim
import com.garlator.lib_base.ext.playExitAnim
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.utils.WebSocketCallback
import com.garlator.lib_base.utils.WebSocketManager
import com.garlator.lib_base.utils.WebSocketState
import com.garlator.lib_base.widgets.JoystickDirection
import com.garlator.lib_base.widgets.JoystickMode
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.welrovia.wawaji.data.bean.BroadcastType
import com.welrovia.wawaji.data.bean.GameInfo
import com.welrovia.wawaji.data.bean.GameResult
import com.welrovia.wawaji.data.bean.GameState
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.RoomType
import com.welrovia.wawaji.data.bean.ScratchCardResult
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.manager.ChatManager
import com.welrovia.wawaji.manager.VoiceManager
import com.welrovia.wawaji.rtc.IRtcPlayer
import com.welrovia.wawaji.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.rtc.RtcError
import com.welrovia.wawaji.rtc.TencentRtcPlayer
import com.welrovia.wawaji.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.ui.VersionPageFragment.GridItem
import com.welrovia.wawaji.ui.dialog.ComposePrizeDialog
import com.welrovia.wawaji.ui.dialog.GameInfoBottomSheet
import com.welrovia.wawaji.ui.dialog.LayoutViewerDialog
import com.welrovia.wawaji.ui.dialog.PaymentDialog
import com.welrovia.wawaji.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.ui.dialog.ScratchCardDialog
import com.welrovia.wawaji.ui.dialog.WinResultDialog
import com.welrovia.wawaji.utils.ClickHelper
import com.welrovia.wawaji.utils.JoystickLayoutManager
import com.welrovia.wawaji.utils.KeyboardAdjustHelper
import com.welrovia.wawaji.utils.PermissionUtil
import com.welrovia.wawaji.utils.VibrationUtil
import com.welrovia.wawaji.utils.WeChatManager
import com.welrovia.wawaji.utils.WebSocketMessageHelper
import com.welrovia.wawaji.utils.WebSocketMessageHelper.WebSocketResMessage
import com.welrovia.wawaji.viewmodel.RoomViewModel
import im.zego.zegoexpress.entity.ZegoUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 机器厅
 * cmd
 * 520 左上角
 * 521 左下角
 * 522 右上角
 * 523 右下角
 * 528 向我的左边移动
 * 529 向我的右边移动
 * 530 向我的下边移动
 * 531 向我的上边移动
 * 532 抓
 * 533 暂停移动
 */
class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(R.layout.activity_device_control),
        IRtcPlayerCallback {

    /**
     * Fixed timings and limits. The three WebSocket values are handed to WebSocketManager, and
     * WEBSOCKET_MAX_RECONNECT_ATTEMPTS is also compared in the RECONNECTING branch to decide when
     * to give up and close the screen.
     */
    companion object {
        private const val TAG = "DeviceControlActivity"
        /**
         * Default length in seconds used by startCountDown when no time is passed.
         */
        private const val COUNTDOWN_DURATION = 30
        private const val ROOM_ID = "room_id"

        private const val WEBSOCKET_HEARTBEAT_INTERVAL = 5L
        private const val WEBSOCKET_RECONNECT_DELAY = 5L
        private const val WEBSOCKET_MAX_RECONNECT_ATTEMPTS = 5

        /**
         * Length in seconds of the countdown that handleContinueWinResult starts after a game
         * result.
         */
        private const val GAME_CONTINUE_TIME = 60

        /**
         * Cap on avatars shown in llRightInfo. updateUserAvatars applies it with take, and
         * addNewAvatars checks it again by index.
         */
        private const val MAX_USER_AVATARS = 3

        /**
         * 启动 RoomActivity
         */
        fun launch(context: Context, roomId: String) {
            // The room id travels as the ROOM_ID extra, which the lazy roomId reads back. If the
            // activity is started without it, roomId is null, and most callers below then skip
            // their work through roomId?.let.
            val intent = Intent(context, RoomActivity::class.java).apply {
                putExtra(ROOM_ID, roomId)
            }
            context.startActivity(intent)
        }
    }

    override fun createViewModel(): RoomViewModel = RoomViewModel(application)
    /**
     * Assigned in initRtcPlayer, step 2 of initView, before the managers that receive it are
     * built. onDestroy checks isInitialized before destroying it.
     */
    lateinit var rtcPlayer: IRtcPlayer

    /**
     * Read once from the launching intent and null when the extra is absent. sendCmd and the
     * joystick substitute empty text for it.
     */
    val roomId: String?
            by lazy { intent.getStringExtra(ROOM_ID) }

    /**
     * Seconds left in the running countdown. startCountDown rewrites it once a second and sets it
     * to 0 when its loop ends.
     */
    private var currentCountDown = COUNTDOWN_DURATION
    /**
     * Set by the initialData observer. Until then the start button ignores taps, and helpers that
     * read powerCatch, status or grabResultTimeout either fall back to defaults or do nothing.
     */
    private var roomDetail: RoomDetail? = null
    private lateinit var webSocketManager: WebSocketManager
    /**
     * The only handle to the running countdown coroutine. startCountDown cancels it before
     * replacing it, so at most one countdown referenced here is running.
     */
    private var countDownJob: Job? = null
    private var keyboardHelper: KeyboardAdjustHelper? = null
    private lateinit var voiceManager: VoiceManager
    private lateinit var chatManager: ChatManager
    private lateinit var joystickLayoutManager: JoystickLayoutManager

    val backgroundMusicManager = BackgroundMusicManager.getInstance()

    private lateinit var weChatManager: WeChatManager

    // 临时存储倒计时和网格项，用于回调时使用
    private var tempCountDown = 0
    /**
     * Filled by onConfirmSelection in showLayoutDialog and cleared by the selectPositionLive
     * success handler once the scratch card is shown.
     */
    private var tempGridItem: GridItem? = null
    // ==================== 生命周期方法 ====================
    override fun initView(savedInstanceState: Bundle?) {
        // 1. 初始化UI
        initUI()

        // 2. 初始化RTC播放器
        initRtcPlayer()

        // 3. 初始化数据观察者
        initObservers()

        // 4. 初始化WebSocket连接
        initWebSocket()

        // 5. 初始化各个管理器
        initManagers()

        // 6. 初始化聊天，发送信息系统
        initChatSystem()

        // 7. 绑定事件
        bindListeners()

        // 8. 应用房间设置
        applyRoomSettings()

        // 9. 初始化声音
        initSounds()

        //10. 事件总线监听
        setupEventBus()
    }

    /**
     * 设置事件总线监听
     */
    private fun setupEventBus() {
        // 监听开盒子事件
        LiveEventBus.observe<String>(this, "rtc_reward_card_opone_event") {
            // An opone event opens the layout picker with both flags true, whereas the game-result
            // path in handleGameResultMessage passes false, false.
            showLayoutDialog(true, true)
        }

        // 监听刮刮乐开奖事件
        LiveEventBus.observe<JSONObject>(this, "rtc_reward_card_open_scratch_event") { data ->

            data?.let {
                // 解析数据
                val number = it.optString("number")
                // The payload carries a number string and a JSON array under list. The array is
                // turned into ScratchCardResult objects using a TypeToken, so Gson keeps the
                // element type of the generic List.
                val listJson = it.optString("list")
                val gson = Gson()
                val listType = object : TypeToken<List<ScratchCardResult>>() {}.type
                val list: List<ScratchCardResult> = gson.fromJson(listJson, listType)
                // Shown with countdown 0 and the fifth argument true, and with no listeners
                // attached. By contrast, showScratchCardDialog passes the saved countdown and
                // false and wires end, continue and timeout handling.
                ScratchCardDialog.show(this, number, list, 0, true,
                    rtcPlayer, chatManager)
            }
        }
    }

    /**
     * Prepares the sound pool and loads the grab sound ahead of time, so playGrabSound plays a
     * sample that is already loaded.
     */
    private fun initSounds() {
        backgroundMusicManager.initSoundPool(this)
        backgroundMusicManager.preloadSound(this, R.raw.room_xiazhua)
    }

    /**
     * Chooses the player implementation by useZego, initialises it with this activity, and
     * registers the activity as its IRtcPlayerCallback. Stream, chat and voice events below then
     * arrive through that callback.
     */
    private fun initRtcPlayer() {
        rtcPlayer = if (useZego()) ZegoRtcPlayer.getInstance() else TencentRtcPlayer()
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)
    }

    private fun useZego(): Boolean = true

    /**
     * Observers are registered before requestRoomDetail starts the fetch whose results they
     * handle.
     */
    private fun initObservers() {
        observeRoomDetail()
        requestRoomDetail()
    }

    /**
     * Called from onResume. The userInfo observer then rewrites the coin display with the fresh
     * nowMoney.
     */
    private fun requestUserInfo() {
        mViewModel.getUserInfo()
    }

    /**
     * Uses chatManager, so it must run after initManagers, which is where initView places it.
     */
    private fun initChatSystem() {
        chatManager.initChatSystem()
        setupKeyboardHandling()
    }

    /**
     * Both managers are given rtcPlayer and mBinding, so this must run after initRtcPlayer. Each
     * manager also gets a callback object that reads roomId, roomDetail and the view model back
     * through the activity at the time of the call.
     */
    private fun initManagers() {
        weChatManager = WeChatManager(this, "YOUR_WECHAT_APP_ID")
        chatManager = ChatManager(this, mBinding, rtcPlayer)
        chatManager.setCallback(createChatCallback())
        voiceManager = VoiceManager(this, mBinding, rtcPlayer, mViewModel)
        voiceManager.setCallback(createVoiceCallback())
        voiceManager.initVoiceSystem()
    }

    /**
     * Gives ChatManager access back into the activity. getCurrentUser returns whatever the
     * userInfo LiveData holds, which is null until the first user fetch completes.
     */
    private fun createChatCallback() = object : ChatManager.ChatCallback {
        override fun onVoiceMessageResult(success: Boolean, message: String?) {
            message?.let { ToastUtil.showShortInCenter(this@RoomActivity, it) }
        }

        override fun getCurrentUser(): User? {
            return mViewModel.userInfo.value
        }

        override fun getViewModel(): RoomViewModel {
            return mViewModel
        }

        override fun getRoomId(): String? {
            return roomId
        }

        override fun onChatMessageSent(message: String) {
            Log.d("ChatMessage", "消息发送成功: $message")
        }
    }

    /**
     * Sends outgoing voice messages through chatManager via sendVoiceMessage. Also exposes the
     * current roomDetail, which is null until initialData arrives.
     */
    private fun createVoiceCallback() = object : VoiceManager.VoiceCallback {
        override fun onVoiceMessageSend(message: String) {
            sendVoiceMessage(message)
        }

        override fun getRoomDetail(): RoomDetail? {
            return roomDetail
        }

        override fun getRoomId(): String? {
            return roomId
        }
    }

    /**
     * The socket URL is the WS base, the user token and the room id joined by slashes. The log
     * line below prints the same path with the token masked.
     */
    private fun initWebSocket() {
        var uri = URI("${Constant.WS}/${UserManager.getToken()}/${roomId}")
        // 地址中含有 token，日志中不输出
        Log.d("initWebSocket", "${Constant.WS}/***/${roomId}")
        // Heartbeat interval, reconnect cap and reconnect delay come from the companion constants.
        webSocketManager = WebSocketManager(
            uri,
            WEBSOCKET_HEARTBEAT_INTERVAL,
            WEBSOCKET_MAX_RECONNECT_ATTEMPTS,
            WEBSOCKET_RECONNECT_DELAY
        )
        // State changes drive the loading overlay: it is shown while reconnecting and hidden once
        // connected. Messages are parsed and then dispatched by cmd.
        webSocketManager.setCallback(object : WebSocketCallback {
            override fun onStateChanged(state: WebSocketState) {
                when (state) {
                    WebSocketState.CONNECTING -> Log.d("WebSocket", "正在连接...")
                    WebSocketState.CONNECTED -> {
                        Log.d("WebSocket", "连接成功")
                        LoadingManager.hideLoading()
                    }

                    // Each reconnect shows the loading overlay. Once reconnectAttempts reaches
                    // WEBSOCKET_MAX_RECONNECT_ATTEMPTS, the user is asked to check the network and
                    // re-enter, and the screen closes.
                    WebSocketState.RECONNECTING -> {
                        Log.d("WebSocket", "正在重连... 尝试次数: ${webSocketManager.reconnectAttempts}")
                        // The loading, toast and finish calls are posted to the main thread with
                        // runOnUiThread.
                        runOnUiThread {
                            LoadingManager.showLoading(this@RoomActivity, "正在重连...")
                            if (webSocketManager.reconnectAttempts >= WEBSOCKET_MAX_RECONNECT_ATTEMPTS) {
                                Toast.makeText(
                                    this@RoomActivity,
                                    "连接出错,请检查网络后，重进房间。",
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            }
                        }
                    }

                    WebSocketState.DISCONNECTED -> Log.d("WebSocket", "连接已断开")
                    WebSocketState.ERROR -> Log.e("WebSocket", "连接出错")
                    else -> {
                    }
                }
            }

            // A frame that WebSocketMessageHelper cannot parse is logged and dropped. Parsed
            // frames go to handleWebSocketMessage.
            override fun onMessageReceived(message: String) {
                val parsedMessage = WebSocketMessageHelper.parseMessage(message)
                if (parsedMessage != null) {
                    handleWebSocketMessage(parsedMessage)
                } else {
                    Log.e("WebSocket", "解析WebSocket消息失败")
                }
            }

            override fun onError(throwable: Throwable) {
                Log.e("WebSocket", "连接错误: ${throwable.message}")
                runOnUiThread {
                }
            }

            override fun onHeartbeatReceived() {
                Log.d("WebSocket", "收到心跳响应")
            }

        })
        // Connecting is the last step, after the callback has been set, so the first state changes
        // and messages already have a receiver.
        webSocketManager.connect()
    }

    /**
     * Dispatches on cmd. 275 goes to handleGameInfoResponse, 260 goes to handleGameResultMessage,
     * 529 is only logged, and any other value is logged as unknown.
     */
    private fun handleWebSocketMessage(wsMessage: WebSocketResMessage) {
        Log.d("WebSocket", "处理消息: cmd=${wsMessage.cmd}, seq=${wsMessage.seq}")
        when (wsMessage.cmd) {
            275 -> handleGameInfoResponse(wsMessage)
            260 -> handleGameResultMessage(wsMessage)
            529 -> handleMoveRightMessage(wsMessage)
            else -> Log.e("WebSocket", "未知命令: ${wsMessage.cmd}")
        }
    }

    /**
     * Refreshes the online count, the avatars, the current player panel and the button state from
     * a game-info push. All UI work is posted with runOnUiThread.
     */
    private fun handleGameInfoResponse(wsMessage: WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏信息响应: ${wsMessage.data}")
        // If Gson cannot map the payload to GameInfo, the result is null and the whole message is
        // ignored.
        val gameInfo = try {
            WebSocketMessageHelper.gson.fromJson(wsMessage.data.toString(), GameInfo::class.java)
        } catch (e: Exception) {
            null
        }

        gameInfo?.let { info ->
            runOnUiThread {
                // 更新用户数量
                updateUserCount(info.total)
                // 更新头像
                info.onlineUserList?.let {
                    updateUserAvatars(it)
                }
                // The player is handed to the RTC side on every parsed game info, including when
                // it is null.
                rtcPlayer.setPlayer(info.player)
                // 更新当前玩家信息
                info.player?.let { player ->
                    updatePlayerInfo(player)
                    updatePlayerInfoVisibility(true)
                    // The player counts as this user only when roomDetail is loaded and its userId
                    // equals player.id. Before initialData arrives, any player is treated as
                    // someone else.
                    val isMine = roomDetail?.userInfo?.let { it.userId == player.id } ?: false
                    // For someone else's round, the button shows occupied, which also stops the
                    // countdown, and the audio stream is closed. For this user's own round, the
                    // button state is left unchanged.
                    if (!isMine) {
                        updateGameButtonState(GameState.GAME_OCCUPIED)
                        voiceManager.closeAudioStream()
                    }
                } ?: run {
                    // With no player, the player panel is hidden and the button returns to start.
                    // It returns to limited play instead when the room status from the initial
                    // fetch is 3.
                    updatePlayerInfoVisibility(false)
                    updateGameButtonState(
                        if (roomDetail?.roomDTO?.status == 3)
                            GameState.GAME_LIMITED_PLAY else GameState.GAME_START
                    )
                    voiceManager.closeAudioStream()
                }
            }
        }

    }

    /**
     * Reacts to a round's result according to the room type held in the view model. Every branch
     * first moves the button to the continue state with its 60-second countdown, then adds the
     * upload button, the win dialogs or the limit check for that type.
     */
    private fun handleGameResultMessage(wsMessage: WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏结果: ${wsMessage.data}")
        val customMessage = try {
            WebSocketMessageHelper.gson.fromJson(wsMessage.data.toString(), GameResult::class.java)
        } catch (e: Exception) {
            null
        }
        customMessage?.let { message ->
            runOnUiThread {
                val roomType = mViewModel.roomType.value
                // A result of 1 is treated as a catch. Any other value is treated as a miss.
                val isCaught = message.result == 1

                when (roomType) {
                    RoomType.NORMAL -> {
                        // NORMAL: the continue state and its countdown are set first. On a catch,
                        // the limit check runs, and handleWinResult then stops that countdown and
                        // shows the prize or win dialog.
                        handleContinueWinResult(isCaught)
                        if (isCaught) {
                            checkLimit()
                            handleWinResult(message)
                        }
                    }
                    // Snapshot and GAME rooms do not look at the catch flag here. The upload
                    // button is made visible after handleContinueWinResult because
                    // updateGameButtonState hides ivUpload on every call; with the order reversed,
                    // the button would stay hidden.
                    RoomType.NORMAL_WITH_SNAPSHOT, RoomType.GAME -> {
                        handleContinueWinResult()
                        mBinding.ivUpload.visibility = View.VISIBLE
                        checkLimit()
                    }

                    // SCRATCH rooms always pass false, so the rest button stays visible. On a
                    // catch, the layout picker opens, which stops the countdown, and then the
                    // limit check runs.
                    RoomType.SCRATCH -> {
                        handleContinueWinResult(false)
                        if (isCaught) {
                            showLayoutDialog(false, false)
                            checkLimit()
                        }
                    }

                    // Same handling as SCRATCH, plus the upload button, which is made visible
                    // after the state update for the same ordering reason as the snapshot branch.
                    RoomType.SCRATCH_WITH_SNAPSHOT -> {
                        handleContinueWinResult(false)
                        mBinding.ivUpload.visibility = View.VISIBLE
                        if (isCaught) {
                            showLayoutDialog(false, false)
                            checkLimit()
                        }
                    }

                    // The roomType LiveData is still empty, so no button state is changed for this
                    // result.
                    null -> {
                        Log.d(TAG, "未知的房间类型")
                    }
                }
            }
        }

    }

    /**
     * Only limit rooms (isLimitRoom 1) ask the server. A true reply on catchLimitCheckLive
     * switches the button to limited play and sends 515.
     */
    private fun checkLimit() {
        if (roomDetail?.roomDTO?.isLimitRoom == 1) {
            roomId?.let { mViewModel.catchLimitCheck(it) }
        }
    }

    /**
     * Opens the local player's scratch card using the countdown saved at selection. A null number
     * falls back to 1. End and timeout both send 515 and return the button to start, while
     * continue begins another round through startGame.
     */
    private fun showScratchCardDialog(list: List<ScratchCardResult>, countDown: Int, number: String?) {
        ScratchCardDialog.show(this, number ?: "1", list, countDown, false,
            rtcPlayer, chatManager)
            .setOnScratchListener {
                Log.d("ScratchCard", "scratch: $number")
            }
            .setOnEndListener {
                sendCmd(515)
                updateGameButtonState(GameState.GAME_START)
            }
            .setOnContinueListener {
                roomId?.let { mViewModel.startGame(it) }
            }
            .setOnTimeOutListener {
                sendCmd(515)
                updateGameButtonState(GameState.GAME_START)
            }
    }

    /**
     * Puts the button into continue without the promise image. isCaught hides the rest button. The
     * 60-second countdown restarts through startCountDown, which cancels any running countdown
     * first.
     */
    private fun handleContinueWinResult(isCaught: Boolean = false) {
        updateGameButtonState(
            GameState.GAME_CONTINUE,
            isPromise = false,
            isCatch = isCaught
        )
        startCountDown(GAME_CONTINUE_TIME)
        Log.d("handleGameResultMessage", "未中奖回调")
    }

    /**
     * Stops the continue countdown, then chooses the dialog by fragmentCombineEnabled: 1 shows the
     * combine prize dialog, and any other value shows the plain win dialog. Nothing is shown while
     * roomDetail is null.
     */
    private fun handleWinResult(customMessage: GameResult) {
        stopCountDown()

        roomDetail?.let { room ->
            if (room.roomDTO.fragmentCombineEnabled == 1) {
                showPrizeDialog(customMessage)
            } else {
                showWinResultDialog(customMessage)
            }
        }
    }

    /**
     * Stops the countdown and opens the layout picker for this room. Nothing opens when roomId is
     * null. A scratch card click and a scratch card timeout both send 515 and reset the button to
     * start.
     */
    private fun showLayoutDialog(isCanClickEvent: Boolean, isDisable: Boolean = false) {
        stopCountDown()
        roomId?.let { roomId ->
            LayoutViewerDialog.show(this, roomId, isCanClickEvent, rtcPlayer, chatManager, isDisable)
                .setOnLayoutViewerListener(object : LayoutViewerDialog.OnLayoutViewerListener {
                    // The temp fields are written before selectPosition is called because the
                    // selectPositionLive success handler reads them to build the scratch card and
                    // then clears them.
                    override fun onConfirmSelection(countDown: Int, gridItem: GridItem) {
                        // 保存倒计时和网格项信息，用于回调时使用
                        this@RoomActivity.tempCountDown = countDown
                        this@RoomActivity.tempGridItem = gridItem

                        // 服务器返回结果后显示刮刮卡
                        mViewModel.selectPosition(mViewModel.entryData, gridItem.id)

                    }

                    override fun onScratchCardClick() {
                        // 处理刮刮卡点击事件
                        sendCmd(515)
                        updateGameButtonState(GameState.GAME_START)

                    }

                    override fun onScratchCardTimeout() {
                        // 处理刮刮卡超时事件
                        sendCmd(515)
                        updateGameButtonState(GameState.GAME_START)
                    }
                })
        }
    }

    /**
     * The prize list comes from the current bill's chooseItems, or else the room's chooseItems, or
     * else an empty list. An empty list is logged and the method returns without a dialog, which
     * leaves the button in the continue state set earlier.
     */
    private fun showPrizeDialog(customMessage: GameResult) {
        try {
            val prizeList = mViewModel.playBill?.chooseItems ?: roomDetail?.chooseItems ?: emptyList()
            if(prizeList.isEmpty()) {
                Log.w("PrizeDialog", "prizeList is empty, skip showing dialog")
                return
            }
            // Whichever item is picked, uploadRoomData receives the result's encrypted_result and
            // the item's fragmentType and productId. isCombine decides between starting another
            // round and ending with 515 and the start state.
            ComposePrizeDialog.show(this, prizeList) { item, isCombine ->
                if (isCombine) {
                    roomId?.let { mViewModel.startGame(it) }
                } else {
                    sendCmd(515)
                    updateGameButtonState(GameState.GAME_START)
                }

                mViewModel.uploadRoomData(
                    customMessage.encrypted_result,
                    item.fragmentType,
                    item.productId
                )
            }
        } catch (e: Exception) {
            Log.e("PrizeDialog", "showPrizeDialog crash", e)
        }
    }

    /**
     * The first callback ends the session by sending 515 and returning to start. The second
     * callback starts another round for this room.
     */
    private fun showWinResultDialog(customMessage: GameResult) {
        WinResultDialog.show(
            this,
            customMessage.productImage,
            customMessage.catchType,
            {
                sendCmd(515)
                updateGameButtonState(GameState.GAME_START)
            },
            {
                this.roomId?.let { this.mViewModel.startGame(it) }
            }
        )
    }

    /**
     * Only logs the payload. The button state and countdown are not touched.
     */
    private fun handleMoveRightMessage(wsMessage: WebSocketResMessage) {
        // 处理右移消息
        Log.e("WebSocket", "收到右移响应: ${wsMessage.data}")
    }

    /**
     * Expects player.name in the form name|||avatarUrl. A name without the separator makes
     * userInfo[1] throw, which is caught, so the previous avatar and name stay on screen.
     */
    private fun updatePlayerInfo(player: User) {
        try {
            // 1.拆分
            val userInfo = player.name.split("|||")

            // 2.设置头像
            mBinding.playAvatar.loadCircle(userInfo[1])

            // 3.设置用户名
            val playName = userInfo[0].let {
                // Names longer than 16 characters are cut to 16 and followed by ..., so a
                // 20-character name is shown as 19 characters.
                if (it.length > 16) it.substring(0, 16) + "..." else it
            }
            mBinding.tvPlayName.text = playName

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the coin count shown in tvMoney with the room's payAmount. If either text fails to
     * parse as an integer, or there is no roomDetail, it returns false, and callers then open
     * PaymentDialog. Example: 50 shown against payAmount 30 gives true; 20 shown gives false.
     */
    private fun checkBeans(): Boolean {
        val money = mBinding.tvMoney.text.toString()

        val moneyInt = money.toIntOrNull() ?: return false
        val payAmount = roomDetail?.roomDTO?.payAmount?.toIntOrNull() ?: return false

        return moneyInt >= payAmount
    }

    /**
     * Runs after a grab. Rooms with secondGrab "1" get a 2-second countdown in the
     * second-collection state. Other rooms stop the countdown and wait for the result;
     * GAME_WAITING_RESULT then starts its own countdown of grabResultTimeout + 2. Nothing happens
     * while roomDetail is null.
     */
    private fun grabOtp() {
        roomDetail?.let {
            if (it.roomDTO.secondGrab == "1") {
                // 是否支持二抓
                startCountDown(2)
                updateGameButtonState(GameState.GAME_SECOND_COLLECTION)
            } else {
                stopCountDown()
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
            }
        }
    }

    /**
     * Wires every button on the screen. Several handlers drop rapid repeats through
     * ClickHelper.isFastClick, and the game handlers act on the state last stored by
     * updateGameButtonState.
     */
    private fun bindListeners() {
        with(mBinding) {
            // ========== 基础UI控制 ==========
            ivBack.setOnClickListener { finish() }

            ruleImage.setOnClickListener {
                if (ClickHelper.isFastClick()) return@setOnClickListener
                // Opens the rules sheet with the room's attach URL, roomId and user notice. It
                // only opens once roomDetail has loaded.
                roomDetail?.let { GameInfoBottomSheet.show(this@RoomActivity, it.roomDTO.attachUrl, roomId!!, it.roomDTO.userNotice,mViewModel) }
            }

            // ========== 支付功能 ==========
            payMoney.setOnClickListener {
                // Opens the payment dialog for this room, with no fast-click guard.
                roomId?.let { PaymentDialog.show(this@RoomActivity, it) }
            }

            // ========== 系统功能 ==========
            ButtonScaleUtil.addScaleEffect(IvCallEvent) {
                if (ClickHelper.isFastClick()) {
                    Log.d("ClickHelper", "快速点击拦截了")
                    return@addScaleEffect
                }
                // The vibration plays only after the fast-click check has passed. Success is
                // reported through the callEvent observer.
                VibrationUtil.success(this@RoomActivity)
                roomId?.let { mViewModel.callEvent(it) }
            }

            // ========== 主播功能 ==========
            ButtonScaleUtil.addScaleEffect(ivOwner) {
                if (ClickHelper.isFastClick()) return@addScaleEffect
                // The management page receives roomId and the user token as query parameters and
                // opens in the in-app web view.
                val webUrl = "${Constant.H5_LINE_URL}/pages/appLink/RewardCardSettingPage/index?roomId=$roomId&token=${UserManager.getToken()}"
                // 地址中含有 token，日志中不输出
                Log.d(TAG, webUrl.substringBefore("&token="))
                CommonWebViewActivity.launch(this@RoomActivity, webUrl,"台主管理")
            }

            ButtonScaleUtil.addScaleEffect(ivLayout) {
                if (ClickHelper.isFastClick()) return@addScaleEffect
                showLayoutDialog(true)
            }

            // Ends the session locally: stops the countdown, returns the button to start, and
            // sends 515, which also stops broadcasting.
            ButtonScaleUtil.addScaleEffect(llRestGame) {
                this@RoomActivity.stopCountDown()
                this@RoomActivity.updateGameButtonState(GameState.GAME_START)
                this@RoomActivity.sendCmd(515)
            }

            ButtonScaleUtil.addScaleEffect(IvCallService) {
                if (ClickHelper.isFastClick()) return@addScaleEffect
                // When cid is set, the WeChat customer-service flow is used. Otherwise the client
                // link is opened through ACTION_VIEW in a new task, and a failure to start it,
                // such as an ActivityNotFoundException when no app handles the URI, shows an error
                // toast.
                roomDetail?.let { roomInfo ->
                    if (!roomInfo.roomDTO.cid.isNullOrEmpty()) {
                        weChatManager.startWxKf(
                            roomInfo.roomDTO.clientLinkUrl,
                            roomInfo.roomDTO.cid
                        )
                    } else try {
                        startActivity(Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(roomInfo.roomDTO.clientLinkUrl)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    } catch (e: Exception) {
                        CustomToastUtil.showError(this@RoomActivity, "打开客服失败")
                        Log.e(TAG, "跳转失败", e)
                    }
                }
            }

            ButtonScaleUtil.addScaleEffect(ivRoomSetting) {
                if (ClickHelper.isFastClick()) return@addScaleEffect
                // Applies changed settings right away, using the same rules applyRoomSettings uses
                // at start-up: music on or off, sound volume 1 or 0, joystick mode and joystick
                // side.
                RoomSettingBottomSheet.show(this@RoomActivity) { settings ->
                    if (settings.backgroundMusicEnabled) startBackgroundMusic() else stopBackgroundMusic()
                    backgroundMusicManager.setSoundVolume(if (settings.gameSoundEnabled) 1.0f else 0f)
                    joystickView.switchMode(if (settings.isJoystickMode) JoystickMode.ANALOG else JoystickMode.FOUR_BUTTON)
                    switchJoystickPosition(settings.isLeftJoystick)
                }
            }

            // ========== 上传 ================
            ButtonScaleUtil.addScaleEffect(ivUpload) {
                // The tag holds "true" or "false", written by setUploadBtnIsClickable. While it is
                // "false", taps are ignored, so one snapshot is uploaded each time the button is
                // enabled.
                if("false" == ivUpload.tag.toString()) {
                    return@addScaleEffect
                }
                // The button is disabled as soon as the snapshot callback fires. It is enabled
                // again when the upload fails, or by resetUI when a new round starts. The bitmap
                // is passed on whatever errorCode is.
                rtcPlayer.takePlayStreamSnapshot { errorCode, bitmap ->
                    setUploadBtnIsClickable(false)
                    roomDetail?.let { details -> mViewModel.snapshot(details, bitmap) }
                }
            }

            // ========== 游戏控制 ==========
            ButtonScaleUtil.addScaleStartEffect(flRootStart) {
                VibrationUtil.heavyClick(this@RoomActivity)
                // The vibration comes before this check, so taps made before the room data arrives
                // vibrate but do nothing else.
                if (roomDetail == null) return@addScaleStartEffect

                // Branches on the state stored by updateGameButtonState, which every state change
                // goes through.
                when (mViewModel.currentGameState) {
                    // Starts a round if the shown coins cover the price; otherwise opens the
                    // payment dialog. The continue state below does the same.
                    GameState.GAME_START -> {
                        if (checkBeans()) roomId?.let { mViewModel.startGame(it) }
                            else roomId?.let { PaymentDialog.show(this@RoomActivity, it) }
                    }

                    // GAME rooms grab through the downGrab1 request, and its success handler calls
                    // grabOtp. Other rooms send 532 over the socket and call grabOtp at once. The
                    // grab sound plays before the fast-click check.
                    GameState.GAME_PLAYING -> {
                        roomDetail?.let {
                            playGrabSound()
                            if (RoomType.GAME == mViewModel.roomType.value) {
                                if (ClickHelper.isFastClick()) return@addScaleStartEffect
                                mViewModel.downGrab1(mViewModel.entryData)
                                return@addScaleStartEffect
                            }

                            this@RoomActivity.sendCmd(532)
                            grabOtp()
                        }
                    }

                    // The second grab sends 532 again and moves to waiting for the result. That
                    // state replaces the stopped 2-second countdown with the result-timeout
                    // countdown.
                    GameState.GAME_SECOND_COLLECTION -> {
                        this@RoomActivity.sendCmd(532)
                        playGrabSound()
                        stopCountDown()
                        updateGameButtonState(GameState.GAME_WAITING_RESULT)
                    }

                    GameState.GAME_OCCUPIED -> Log.d(
                        TAG,
                        "有人在玩,不能操作"
                    )

                    GameState.GAME_CONTINUE -> {
                        if (checkBeans()) roomId?.let { mViewModel.startGame(it) }
                            else roomId?.let { PaymentDialog.show(this@RoomActivity, it) }
                    }

                    GameState.GAME_WAITING_RESULT -> Log.d(
                        TAG,
                        "等待结果,不能操作"
                    )

                    // Limited play keeps the button inert and only shows a toast.
                    GameState.GAME_LIMITED_PLAY -> {
                        Log.d(TAG, "限玩,不能操作")
                        ToastUtil.showShortInCenter(this@RoomActivity,"福利已获取～")
                    }

                    null -> {
                        Log.d(TAG, "无效操作")
                    }

                    else -> {
                    }
                }
            }

            // ========== 摇杆控制 ==========
            joystickView.setOnDirectionChange { angle, rawAngle, direction, distance ->
                 val cmd = when (direction) {
                    // Each of the eight directions maps to the move cmd listed in the class
                    // comment. Any other direction gives null.
                    JoystickDirection.LEFT -> { // 向我的左边移动
                        Log.d("Joystick", "方向: 左  cmd:528")
                        528
                    }
                    JoystickDirection.RIGHT -> { // 向我的右边移动
                        Log.d("Joystick", "方向: 右 cmd:529")
                        529
                    }
                    JoystickDirection.UP -> { // 向我的上边移动
                        Log.d("Joystick", "方向: 上 cmd:531")
                        531
                    }
                    JoystickDirection.DOWN -> { // 向我的下边移动
                        Log.d("Joystick", "方向: 下 cmd:530")
                        530
                    }

                     JoystickDirection.LEFT_UP -> { // 左上角
                        Log.d("Joystick", "方向: 左上 cmd:520")
                        520
                    }
                    JoystickDirection.RIGHT_UP -> { // 右上角
                        Log.d("Joystick", "方向: 右上 cmd:522")
                        522
                    }

                     JoystickDirection.LEFT_DOWN -> { // 左下角
                         Log.d("Joystick", "方向: 左下  cmd:521")
                         521
                     }

                     JoystickDirection.RIGHT_DOWN -> { // 右下角
                         Log.d("Joystick", "方向: 右下 cmd:523")
                         523
                     }

                     else -> null
                }
                // A move message carries roomId (empty text when null) and the current round's
                // entryData from the view model. STOP sends a separate stop message, and any other
                // null direction sends nothing.
                if (cmd != null) {
                    val moveMessage = WebSocketMessageHelper.buildMoveMessage(cmd, roomId?:"",mViewModel.entryData)
                    webSocketManager.sendMessage(moveMessage)
                } else if (direction == JoystickDirection.STOP) {
                    Log.d("Joystick", "方向: 暂停移动 cmd:533")
                    val moveMessage = WebSocketMessageHelper.buildStopMoveMessage(roomId?:"",mViewModel.entryData)
                    webSocketManager.sendMessage(moveMessage)
                }
            }

        }
    }

    /**
     * 初始化UI组件。
     */
    private fun initUI() {
        // Sets the status and navigation bar style, writes today's date to tvData, and creates the
        // JoystickLayoutManager that applyRoomSettings and switchJoystickPosition rely on, which
        // is why initUI runs first.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.garlator.lib_base.R.color._ffffff)
            .statusBarDarkFont(true)
            .navigationBarColor(com.garlator.lib_base.R.color._ffffff)
            .transparentNavigationBar()
            .init()

        // The pattern comes from the date_format string resource and is applied with the device's
        // default locale.
        val format = SimpleDateFormat(getString(R.string.date_format)).format(Date())
        mBinding.tvData.text = format

        joystickLayoutManager = JoystickLayoutManager(this, mBinding)
    }

    /**
     * 播放抓取音效
     */
    private fun playGrabSound() {
        // Reads the saved settings on each grab, so turning game sounds off in the settings sheet
        // silences the next grab.
        if(RoomSettingBottomSheet.getCurrentSettings().gameSoundEnabled)
            backgroundMusicManager.playSound(this, R.raw.room_xiazhua)
    }

    /**
     * 请求房间信息
     */
    private fun requestRoomDetail() {
        // One request loads both the room detail and the user info. The results arrive through the
        // initialData and userInfo observers.
        roomId?.let { roomId ->
            mViewModel.fetchRoomDetailAndUserInfo(roomId)
        }
    }

    /**
     * Acts only when roomDetail is loaded and powerCatch > 0, filling playCount out of powerCatch.
     * When isVisible is false, INVISIBLE is used instead of GONE, so the bar keeps its space.
     * Example: powerCatch 10 and playCount 4 draw 4 of 10.
     */
    private fun updatePowerCatch(playCount: Int, isVisible: Boolean = true) {
        roomDetail?.let { room ->
            if(room.roomDTO.powerCatch > 0) {
                mBinding.progress.visibility = if(isVisible) View.VISIBLE else View.INVISIBLE
                mBinding.progress.updateProgress(playCount, room.roomDTO.powerCatch)
            }
        }
    }

    private fun observeRoomDetail() {
        // Handles a started round. hasCatchPower is true when playCount has reached a non-zero
        // powerCatch, so 10 of 10 shows the catch-promise image, while 9 of 10 or powerCatch 0
        // does not.
        mViewModel.gameStartSuccess.observe(this) { billInfo ->
            val hasCatchPower = billInfo.playCount >= (roomDetail?.roomDTO?.powerCatch ?: 0) && (roomDetail?.roomDTO?.powerCatch ?: 0) != 0
            updateGameButtonState(
                GameState.GAME_PLAYING,
                hasCatchPower,
                false,
                false
            )
            // The round's countdown runs for the gameTime given by the server.
            startCountDown(billInfo.gameTime)
            updateMoneyDisplay("${billInfo.nowMoney.toInt()}")
            Log.d("playCount", billInfo.playCount.toString())
            // entryData and billId are stored in the view model because the move, grab and stop
            // messages and downGrab1 read entryData from there.
            mViewModel.updateEntryData(billInfo.entryData)
            mViewModel.setBillId(billInfo.billId)
            // The bar is updated but hidden during play. resetUI then re-enables the upload
            // button, and broadcasting starts here; the 515 branch of sendCmd stops it.
            updatePowerCatch(billInfo.playCount, false)
            resetUI()
            rtcPlayer.startBroadcasting()
        }

        mViewModel.userInfo.observe(this) { userInfo ->
            updateMoneyDisplay("${userInfo.nowMoney.toInt()}")
        }

        // Applies the initial room snapshot: it logs into the RTC room, fills the header, restores
        // the button state and sets the power bar. A null wrapper or null roomDetail is ignored.
        mViewModel.initialData.observe(this) { initialData ->
            initialData?.let {
                Log.d(TAG, "收到包装的初始数据")
                // roomDetail is stored first because updatePowerCatch, toggleProgressBar and
                // updateGameButtonState read it in the steps below.
                it.roomDetail?.let { roomInfo: RoomDetail ->
                    // 1.保存房间详情
                    roomDetail = roomInfo

                    // 2.解构房间详情数据
                    val roomData = roomInfo.roomDTO
                    val roomType = roomInfo.roomDTO.roomType
                    // The room type is sent to the view model before updateRoomInfo, which reads
                    // it to show the layout button in scratch rooms.
                    mViewModel.updateRoomType(roomType)
                    val zegoName = roomInfo.userInfo.zegoName

                    Log.d("observeRoomDetail", roomData.pullStreamId)

                    // 3.登录RTC房间
                    rtcPlayer.loginRoom(roomInfo.zegoTokenDTO.data, roomInfo.zegoTokenDTO.userId, roomData.streamId, roomData.pullStreamId, zegoName, roomType)
                    // 4.设置画面旋转角度
                    mBinding.remoteUserView.rotation = roomData.rotate.toFloat()

                    // 5.更新房间信息
                    updateRoomInfo(roomData.roomName, roomData.roomNo, roomData.attachUrl,
                        roomData.payAmount, roomInfo.myRoom, roomInfo.onlineUserList)

                    // The current user id is handed to the RTC player and also compared with
                    // player.userId to decide whether this user owns the running round.
                    val uid = roomInfo.userInfo.userId
                    rtcPlayer.setCurrentUser(uid)

                    val isPlay = roomInfo.player?.let { player -> player.userId == uid } ?: false

                    Log.d("initialData", "uid:" + uid + " playId:" + roomInfo.player?.userId)

                    // Same rule as in gameStartSuccess: the room's playCount has reached a
                    // non-zero powerCatch.
                    val hasCatchPower = roomData.playCount >= roomInfo.roomDTO.powerCatch && roomInfo.roomDTO.powerCatch != 0

                    // 6.更新游戏状态
                    updateInitGameStatus(isPlay, roomData.status, roomData.remainSeconds, roomInfo.entryData,roomInfo.billId, hasCatchPower)

                    // 7.更新能量
                    val  isVisible= !listOf(4).contains(roomData.status) && !(isPlay && roomData.status == 1)
                    // The bar is hidden while waiting for a result (status 4) and while this user
                    // is mid-round (status 1 and isPlay).
                    updatePowerCatch(roomData.playCount, isVisible)
                }
            }
        }

        // While a start request is pending, the price shows a loading text and the start button is
        // disabled.
        mViewModel.isStartGameLoading.observe(this) { isLoading ->
            updateLoadingState(isLoading)
        }

        // The call event's loading callback does nothing. Success shows a toast, and a non-null
        // error message is shown as an error toast.
        mViewModel.callEvent.bind(
            this,
            {

            },
            { data ->
                CustomToastUtil.showSuccess(this, "呼叫摆位成功")
            },
            { error ->
                error?.let { CustomToastUtil.showError(this, it) }
            }
        )

        // Used only by checkLimit. A true result locks the button into limited play and sends 515.
        // false and errors change nothing.
        mViewModel.catchLimitCheckLive.bind(
            this,
            {

            },
            { data ->
                if(data) {
                    updateGameButtonState(GameState.GAME_LIMITED_PLAY)
                    sendCmd(515)
                }
            },
            { error ->

            }
        )

        // Upload progress shows a loading overlay. On failure, the upload button is enabled again
        // so the user can retry.
        mViewModel.saveSnapshotLive.bind(
            this,
            {
                LoadingManager.showLoading(this, "上传中...")
            },
            { data ->
                LoadingManager.hideLoading()
                ToastUtil.showLongInCenter(this, "已收到中奖截图将在30分钟之内中审核，审核通过在背包中查看礼品")
            },
            { error ->
                setUploadBtnIsClickable(true)
                LoadingManager.hideLoading()
                CustomToastUtil.showError(this, error ?: "上传失败")
            }
        )

        // Success of the GAME-room grab continues exactly like the socket grab, through grabOtp.
        mViewModel.downGrabLive1.bind(
            this,
            {
            },
            { data ->
                grabOtp()
            },
            { error ->
                CustomToastUtil.showError(this, error ?: "下抓失败")
            }
        )
        
        // Both success and failure move the button to waiting for the result. Failure also shows
        // an error toast.
        mViewModel.downGrabLive2.bind(
            this,
            {
            },
            { data ->
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
            },
            { error ->
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
                CustomToastUtil.showError(this, error ?: "下抓失败")
            }
        )

        // Receives the result of the grid selection made in the layout picker.
        mViewModel.selectPositionLive.bind(
            this,
            {
            },
            { data: List<ScratchCardResult> ->
                Log.d("ScratchCard", "刮奖成功: $data")
                // 显示刮刮卡弹窗
                showScratchCardDialog(data, tempCountDown, tempGridItem?.number)
                // The same list and number are broadcast under OPEN_SCRATCH, using the list and
                // number keys that the scratch event handler in setupEventBus reads.
                chatManager.sendRealTimeSequentialData(BroadcastType.OPEN_SCRATCH.value,
                    mapOf("list" to data, "number" to tempGridItem?.number))
                // The temp fields are cleared only on success. After a failure they keep the last
                // selection until the next confirmation overwrites them.
                tempCountDown = 0
                tempGridItem = null
            },
            { error: String? ->
                Log.e("ScratchCard", "刮奖失败: $error")
                CustomToastUtil.showError(this, "刮奖失败: $error")
            }
        )

        // Reports the chat send result back to chatManager. Failure also shows the error text as a
        // toast.
        mViewModel.sendChatMessageLive.bind(
            this,
            {
            },
            { data ->
                chatManager.onMessageSentSuccess()
                Log.d("ChatMessage", "聊天消息发送成功")
            },
            { error ->
                chatManager.onMessageSentError()
                // 显示错误提示
                Log.e("ChatMessage", "聊天消息发送失败: $error")
                ToastUtil.showShortInCenter(this, error.toString())
            }
        )

        // A message equal to 6001 switches the button to limited play instead of showing a toast.
        // Any other text is shown as a toast.
        mViewModel.errorMsg.observe(this) { msg ->
            if(msg == "6001") {
                updateGameButtonState(GameState.GAME_LIMITED_PLAY)
            } else {
                ToastUtil.showShortInCenter(this, msg)
            }
        }
    }

    /**
     * Only code 1002066 shows a toast. Every code is logged.
     */
    override fun onRoomStateChanged(code: Int) {
        // 房间状态变化
        Log.d(TAG, "onRoomStateChanged: $code")
        when(code) {
            1002066 -> ToastUtil.showShortInCenter(this,"禁止登录房间，请联系客服！")
        }
    }

    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        // 流添加
        Log.d(TAG, "收到流添加: $streamId")

        try {
            // post queues playback on the view's UI thread, so the stream starts against
            // remoteUserView from the main thread.
            mBinding.remoteUserView.post {
                rtcPlayer.startPlayingStream(streamId, mBinding.remoteUserView, isVideo)
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理流添加失败: ${e.message}")
            Toast.makeText(this, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStreamRemoved(streamId: String) {
        // 流移除
        Log.d(TAG,"有流移除: $streamId")
    }

    /**
     * RTC failures reported by the player. Two of them end the session.
     */
    override fun onError(errorCode: RtcError, msg: String) {
        Log.e(TAG, "RTC错误: $msg($errorCode)")
        when(errorCode) {
            // A duplicate login and a kick both show a toast on the main thread and close the
            // screen. UNKNOWN_ERROR and other errors are only logged.
            RtcError.ACCOUNT_ALREADY_IN_ROOM -> {
                runOnUiThread {
                    ToastUtil.showShortInCenter(this,"您的账号已存在房间内！")
                }
                finish()
            }
            RtcError.KICKED_FROM_ROOM -> {
                runOnUiThread {
                    ToastUtil.showShortInCenter(this,"您被踢出房间了！")
                }
                finish()
            }
            RtcError.UNKNOWN_ERROR -> {
                Log.d(TAG, errorCode.toString())
            }
            else -> {

            }
        }
    }

    override fun onStreamLoading() {
        // 主画面开始加载时回调
        Log.d(TAG,"开始加载流")
        // The spinner over the video is shown while the main stream loads and hidden by
        // onStreamHideLoading.
        updateStreamLoadingState(true)
    }

    override fun onStreamHideLoading() {
        // 主画面加载完成时回调
        Log.d(TAG,  "流加载完成")
        updateStreamLoadingState(false)
    }

    /**
     * Incoming chat lines are passed unchanged to chatManager, which owns the message list.
     */
    override fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int) {
        // 聊天消息
        chatManager.addReceivedMessage(name, msg, avatar, type)
    }

    /**
     * This and the voice callbacks below forward unchanged to voiceManager, which owns the mic
     * request and speaking state.
     */
    override fun onReceivedApplyVoiceMessage(fromUser: ZegoUser) {
        // 申请上麦
        voiceManager.onReceivedApplyVoiceMessage(fromUser)
    }

    override fun onReceivedRejectVoiceMessage() {
        // 拒绝上麦
        voiceManager.onReceivedRejectVoiceMessage()
    }

    override fun onReceivedAgreeVoiceMessage() {
        // 同意上麦
        voiceManager.onReceivedAgreeVoiceMessage()
    }

    override fun onReceivedHangUpVoiceMessage() {
        // 挂断语音
        voiceManager.onReceivedHangUpVoiceMessage()
    }

    // 网络连接质量
    override fun networkQuality(quality: Int?, rtt: Int?) {
        // A null quality or rtt is passed as 0 to updateNetworkQuality.
        try {
            quality?.let { updateNetworkQuality(it, rtt ?: 0) }
            rtt?.let { updateNetworkQuality(quality ?: 0, it) }
        } catch (e: Exception) {
            Log.e(TAG, "更新网络质量显示失败: ${e.message}")
        }
    }


    override fun onReceivedMicStatue(userId: String, enabled: Boolean) {
        // 接收上麦状态
        voiceManager.onReceivedMicStatue(userId, enabled)
    }

    override fun onUserSpeaking(streamId: String, isSpeaking: Boolean) {
        // The speaking indicator is updated on the main thread.
        runOnUiThread {
            voiceManager.onUserSpeaking(streamId, isSpeaking)
        }
    }

    // ==================== 倒计时功能 ====================

    /**
     * 启动倒计时
     */
    private fun startCountDown(time: Int = COUNTDOWN_DURATION) {
        // Starts a fresh countdown of time seconds, replacing any running one. Exceptions while
        // launching are logged, not thrown.
        try {
            stopCountDown()
            currentCountDown = time
            // The job runs on Dispatchers.Main in its own scope, not tied to the activity, so it
            // ends by finishing or through stopCountDown, which onDestroy calls. Example: time 3
            // sets currentCountDown to 3, 2 and 1 a second apart, then to 0 after about three
            // seconds. Time 0 or less sets 0 at once.
            countDownJob = CoroutineScope(Dispatchers.Main).launch {
                var remaining = time
                while (remaining > 0) {
                    currentCountDown = remaining
                    delay(1000)
                    remaining--
                }
                currentCountDown = 0
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动倒计时失败: ${e.message}")
        }
    }

    /**
     * 停止倒计时
     */
    private fun stopCountDown() {
        // Cancelling a null job is skipped. Clearing the field lets startCountDown and onDestroy
        // call this at any time.
        countDownJob?.cancel()
        countDownJob = null
    }

    // ==================== 网络质量显示功能 ====================

    /**
     * 更新网络质量显示
     * @param quality 网络质量等级 (0-4)
     * @param rtt 往返时延
     */
    private fun updateNetworkQuality(quality: Int, rtt: Int) {
        // Quality 0 and 1 share the first icon and color. 2 has its own. 3 and 4 share a color but
        // have different icons. Any other value falls back to the first pair.
        val (color, iconResId) = when (quality) {
            0, 1 -> Pair(Color.parseColor("#36D505"), R.mipmap.wifi_1)
            2 -> Pair(Color.parseColor("#F9BF10"), R.mipmap.wifi_2)
            3 -> Pair(Color.parseColor("#FF6464"), R.mipmap.wifi_3)
            4 -> Pair(Color.parseColor("#FF6464"), R.mipmap.wifi_4)
            else -> Pair(Color.parseColor("#36D505"), R.mipmap.wifi_1) // 默认
        }

        mBinding.apply {
            this.rtt.setTextColor(color)
            qualityIcon.setImageResource(iconResId)
            // The round-trip time is shown as the number followed by the rtt_suffix string, in the
            // color chosen above.
            this.rtt.text = "${rtt}${getString(R.string.rtt_suffix)}"
        }
    }

    // ==================== UI更新方法 ====================

    /**
     * 更新用户头像列表
     */
    private fun updateUserAvatars(onlineUserList: List<User>?) {
        // Brings llRightInfo's avatars in line with the first three online users, animating
        // removals out before new avatars are added.
        with(mBinding.llRightInfo) {
            // 1. 最多显示的头像数量
            val maxUsers = MAX_USER_AVATARS
            val displayUsers = onlineUserList?.take(maxUsers) ?: emptyList()

            // 2. 获取当前所有头像及其用户ID（最后一个子View不是头像）
            val currentUserIds = mutableSetOf<String>()
            val imageViewsToRemove = mutableListOf<ImageView>()

            // The last child of llRightInfo is not an avatar and is skipped. Avatars are matched
            // by the user id stored in their tag.
            for (i in 0 until childCount - 1) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    imageViewsToRemove.add(child)
                    val userId = child.tag as? String ?: ""
                    if (userId.isNotEmpty()) {
                        currentUserIds.add(userId)
                    }
                }
            }

            // 3. 计算需要移除的用户ID
            val newUserIds = displayUsers.map { getUserId(it) }.toSet()
            // Ids shown now but missing from the new top three are the ones to remove. Ids present
            // in both lists keep their existing views.
            val userIdsToRemove = currentUserIds - newUserIds

            // 4. 移除不再需要的头像，使用退出动画
            var pendingRemovals = userIdsToRemove.size
            // New avatars are added only after every exit animation has finished, tracked by
            // pendingRemovals. Example: children a, b, c plus the last view, and new users b, c,
            // d. a animates out and pendingRemovals goes from 1 to 0, then d is inserted at min(2,
            // 3 - 1) = 2, giving b, c, d and the last view.
            if (userIdsToRemove.isNotEmpty()) {
                imageViewsToRemove.forEach { imageView ->

                    val imageViewUserId = imageView.tag as? String ?: ""
                    if (userIdsToRemove.contains(imageViewUserId)) {
                        imageView.playExitAnim {
                            pendingRemovals--
                            removeView(imageView)
                            // 当所有退出动画完成后，添加新头像
                            if (pendingRemovals == 0) {
                                addNewAvatars(displayUsers, currentUserIds, this)
                            }
                        }
                    }
                }
            } else {
                // 没有需要移除的头像，直接添加新头像
                addNewAvatars(displayUsers, currentUserIds, this)
            }
        }
    }

    /**
     * 添加新的头像视图，并依次播放入场动画
     */
    fun addNewAvatars(
        newUsers: List<User>,
        currentUserIds: Set<String>,
        llRightInfo: LinearLayout
    ) {
        // 新增头像的序号，用于错位动画
        var staggerIndex = 0

        // Users whose ids are already shown are skipped.
        newUsers.forEachIndexed { index, user ->
            val userId = getUserId(user)
            // 只添加不存在的ImageView
            if (!currentUserIds.contains(userId) && index < MAX_USER_AVATARS) {
                // 插入位置不超过最后一个子View之前
                val insertPosition = minOf(index, llRightInfo.childCount - 1)
                // The insert index is capped at childCount - 1, so the trailing non-avatar view
                // stays last. staggerIndex counts only the avatars actually added, so their enter
                // animations get 0, 1, 2 in order.
                val imageView = createAvatarImageView(user, userId, insertPosition)

                // 添加到容器中
                llRightInfo.addView(imageView, insertPosition)

                imageView.playEnhancedEnterAnim(staggerIndex)
                staggerIndex++
            }
        }
    }

    /**
     * 从用户名称中提取用户ID
     */
    private fun getUserId(user: User): String {
        // Takes the text before the first ||| in the name. A name without the separator is
        // returned whole.
        return try {
            val userInfo = user.name.split("|||")
            userInfo.getOrNull(0) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 创建头像ImageView，初始为入场动画前的状态
     */
    private fun createAvatarImageView(user: User, userId: String, insertPosition: Int): ImageView {
        // Builds a 25dp avatar for a user. The URL is the text after |||, or empty, in which case
        // no image is loaded.
        val userInfo = user.name.split("|||")
        val avatarUrl = userInfo.getOrNull(1) ?: ""

        return ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                width = resources.getDimensionPixelSize(R.dimen.dp_25)
                height = resources.getDimensionPixelSize(R.dimen.dp_25)
                // 只有非第一个位置才需要左边距
                if (insertPosition > 0) {
                    // A 4dp start margin separates avatars. The view inserted at position 0 gets
                    // none.
                    marginStart = resources.getDimensionPixelSize(R.dimen.dp_4)
                }
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            // This tag is what updateUserAvatars later reads to match the view to a user id.
            tag = userId

            // Loading is skipped when the activity is finishing or destroyed, which can happen
            // when an exit animation completes late.
            if (avatarUrl.isNotEmpty() && !isFinishing && !isDestroyed) {
                loadCircle(avatarUrl)
            }
            
            // 设置初始状态：透明、缩放为0.6、向上偏移20px
            alpha = 0f
            scaleX = 0.6f
            scaleY = 0.6f
            translationY = -20f
        }
    }

    /**
     * 更新用户数量显示
     */
    private fun updateUserCount(total: Int) {
        mBinding.tvNumber.text = total.toString()
    }

    /**
     * 更新金币显示
     */
    private fun updateMoneyDisplay(money: String) {
        mBinding.tvMoney.text = money
    }

    /**
     * 更新房间信息显示
     */
    private fun updateRoomInfo(roomName: String?, roomNo: String?, attachUrl: String?, price: String?, isOwner: Boolean, onlineUserList: List<User>?) {
        // Fills the header, the price and the owner button from the room detail, then shows the
        // online avatars.
        with(mBinding) {
            // 更新各项房间信息
            tvTitle.text = roomName
            tvRoomNo.text = "${getString(R.string.room_no_prefix)}${roomNo}"
            ruleImage.loadRounded(attachUrl,4f)
            val priceText = "$price${getString(R.string.price_suffix)}"
            tvPrice.text = priceText
            // tvPrice.tag keeps the price text, so showPriceFromTag and updateLoadingState can
            // restore it after the occupied, limited or loading text has replaced it.
            tvPrice.tag = priceText
            ivOwner.visibility = if (isOwner) View.VISIBLE else View.INVISIBLE

            // The layout button is shown only for scratch room types. It is never hidden again
            // here.
            if (mViewModel.roomType.value == RoomType.SCRATCH || mViewModel.roomType.value == RoomType.SCRATCH_WITH_SNAPSHOT ) {
                ivLayout.visibility = View.VISIBLE
            }

        }

        // 在用户名后拼接头像地址
        onlineUserList?.forEach { bean -> bean.name = "${bean.name}|||${bean.avatar}" }
        // Names are rewritten to name|||avatar before the list is shown, because getUserId and
        // createAvatarImageView split on that separator. This changes the User objects in the list
        // that was passed in.
        updateUserAvatars(onlineUserList)
    }

    private fun resetUI() {
        // A new round enables uploading again.
        setUploadBtnIsClickable(true)
    }

    fun setUploadBtnIsClickable(flag: Boolean) {
        // The tag text "true" or "false" is the clickable flag that the ivUpload handler checks. A
        // disabled button is dimmed to 0.6 alpha.
        mBinding.ivUpload.tag = flag.toString()
        mBinding.ivUpload.alpha = if(flag) 1.0f else 0.6f
    }

    /**
     * 更新游戏状态
     */
    private fun updateInitGameStatus(isPlay: Boolean, status: Int, remainSeconds: Int, entryData: String?, billId: String?, hasCatchPower: Boolean) {
        // Maps the room status from the initial fetch: 0 start, 1 playing if this user owns the
        // round and occupied otherwise, 2 continue, 3 limited, 4 waiting for the result. Any other
        // status returns without changing the button.
        val gameState = when (status) {
            0 -> GameState.GAME_START
            1 -> if (isPlay) GameState.GAME_PLAYING else GameState.GAME_OCCUPIED
            2 -> GameState.GAME_CONTINUE
            3 -> GameState.GAME_LIMITED_PLAY
            4 -> GameState.GAME_WAITING_RESULT
            else -> return
        }

        // Only a round that belongs to this user restores its entryData and billId, which the grab
        // and move messages need.
        if (1 == status && isPlay) {
            entryData?.let { mViewModel.updateEntryData(it) }
            billId?.let { mViewModel.setBillId(it) }
        }

        // The countdown resumes from remainSeconds for any running round and for this user's
        // continue window. For someone else's round, the occupied state applied next stops it
        // again.
        if (status == 1 || (status == 2 && isPlay)) {
            startCountDown(remainSeconds)
        }

        // isPlay is passed as isMyPlay, so a restored continue state can show the upload button in
        // snapshot and GAME rooms.
        updateGameButtonState(gameState, hasCatchPower, isPlay, false)
    }

    /**
     * 更新游戏按钮状态和显示元素
     */
    private fun updateGameButtonState(gameState: GameState, isPromise: Boolean = false, isCatch: Boolean = false, isMyPlay: Boolean = false) {
        // Every call first hides the rest and upload buttons and shows the pay button, then
        // applies the state. Any caller that wants ivUpload visible must therefore set it after
        // this call.
        with(mBinding) {
            llRestGame.visibility = View.GONE
            payMoney.visibility = View.VISIBLE
            ivUpload.visibility = View.GONE

            // 根据状态设置按钮
            when (gameState) {
                GameState.GAME_START -> {
                    setSideControlsVisible(true)
                    start.setImageResource(R.drawable.start_game)
                    showPriceFromTag()
                    setRuleAndJoystick(true, false)
                    toggleProgressBar(true)
                    ivResults.visibility = View.GONE
                }
                GameState.GAME_PLAYING -> {
                    setSideControlsVisible(true)
                    // The catch-promise image is used when the caller reports that the power bar
                    // is full.
                    start.setImageResource(if(isPromise) R.drawable.grub_catch_game  else R.drawable.grub_game )
                    setRuleAndJoystick(false, true)
                    ivResults.visibility = View.GONE
                    toggleProgressBar(false)
                    payMoney.visibility = View.INVISIBLE
                }
                GameState.GAME_OCCUPIED -> {
                    start.setImageResource(R.drawable.have_one_game)
                    // The price text is replaced by the waiting text. showPriceFromTag brings it
                    // back on start or continue.
                    tvPrice.text = getString(R.string.waiting_text)
                    stopCountDown()
                }
                GameState.GAME_CONTINUE -> {
                    setSideControlsVisible(true)
                    start.setImageResource(R.drawable.continue_game)
                    showPriceFromTag()
                    setRuleAndJoystick(true, false)
                    toggleProgressBar(true)
                    ivResults.visibility = View.GONE
                    // The rest button is offered only after a miss.
                    llRestGame.visibility = if(!isCatch) View.VISIBLE else View.GONE
                    val roomType = mViewModel.roomType.value
                    // Only a continue state restored for this user's own round (isMyPlay) shows
                    // the upload button here. handleGameResultMessage shows it separately after a
                    // result.
                    if(isMyPlay && listOf(RoomType.NORMAL_WITH_SNAPSHOT,
                            RoomType.GAME, RoomType.SCRATCH_WITH_SNAPSHOT).contains(roomType)) {
                        ivUpload.visibility = View.VISIBLE
                    }
                }
                GameState.GAME_WAITING_RESULT -> {
                    setSideControlsVisible(false)
                    ivResults.visibility = View.VISIBLE
                    toggleProgressBar(false)
                    roomDetail?.let {
                        // Gives the result two seconds beyond the room's timeout. Example:
                        // grabResultTimeout 10 runs a 12-second countdown. Nothing starts while
                        // roomDetail is null.
                        startCountDown(it.roomDTO.grabResultTimeout + 2)
                    }
                }
                GameState.GAME_SECOND_COLLECTION -> {
                    start.setImageResource(R.drawable.second_collection_game)
                    payMoney.visibility = View.INVISIBLE
                }
                GameState.GAME_LIMITED_PLAY -> {
                    setSideControlsVisible(true)
                    start.setImageResource(R.drawable.disable_game)
                    tvPrice.text = "今日福利已获取 详见规则"
                    setRuleAndJoystick(true, false)
                    toggleProgressBar(true)
                    ivResults.visibility = View.GONE
                }
                else -> {

                }
            }
        }

        // 保存当前游戏状态
        mViewModel.updateGameState(gameState)
    }

    /**
     * 显示价格（从tag中获取）
     */
    private fun showPriceFromTag() {
        // Restores the price text that updateRoomInfo saved in the tag.
        mBinding.tvPrice.text = mBinding.tvPrice.tag.toString()
    }

    /**
     * 设置进度条显示状态
     */
    private fun toggleProgressBar(show: Boolean) {
        // Shows the bar only when show is true and the room has a positive powerCatch. A missing
        // roomDetail counts as 0 and hides it with GONE.
        if (show && roomDetail?.roomDTO?.powerCatch ?: 0 > 0) {
            mBinding.progress.visibility = View.VISIBLE
        } else {
            mBinding.progress.visibility = View.GONE
        }
    }

    /**
     * 设置规则和摇杆显示状态
     */
    private fun setRuleAndJoystick(showRule: Boolean, showJoystick: Boolean) {
        // Hidden rules keep their space because INVISIBLE is used rather than GONE.
        mBinding.ruleInfo.visibility = if (showRule) View.VISIBLE else View.INVISIBLE

        // 游戏模式不显示摇杆
        if(mViewModel.roomType.value == RoomType.GAME ) {
            // In GAME rooms the joystick stays hidden whatever showJoystick is. The start button
            // in those rooms grabs through downGrab1, not through move commands.
            mBinding.joystickView.visibility = View.INVISIBLE
        } else {
            mBinding.joystickView.visibility = if (!showJoystick) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * 统一设置左右控制区域的显示/隐藏
     */
    private fun setSideControlsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // Both side areas always share one visibility.
        mBinding.flRight.visibility = visibility
        mBinding.flLeft.visibility = visibility
    }

    /**
     * 更新当前玩家信息显示状态
     */
    private fun updatePlayerInfoVisibility(visible: Boolean) {
        mBinding.llLeftInfo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 更新加载状态
     */
    private fun updateLoadingState(isLoading: Boolean) {
        // While loading, the price shows a loading text and the start button is disabled.
        // Afterwards, the saved price from the tag is restored.
        mBinding.tvPrice.text = if (isLoading) "加载中..." else mBinding.tvPrice.tag.toString()
        mBinding.start.isEnabled = !isLoading
    }

    /**
     * 更新流加载状态
     */
    private fun updateStreamLoadingState(isLoading: Boolean) {
        mBinding.spinKit.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    // ==================== 语音功能 ====================

    /**
     * 发送语音消息
     */
    private fun sendVoiceMessage(message: String) {
        // The completion callback passed to chatManager is empty, so the result is not used here.
        chatManager.sendVoiceMessage(message) {
        }
    }

    // ==================== 键盘处理 ====================

    /**
     * 设置键盘处理
     * 使用 KeyboardUtil 工具类来统一处理键盘逻辑
     */
    private fun setupKeyboardHandling() {
        val rootView = findViewById<View>(android.R.id.content)
        // KeyboardUtil handles the chat input and the video container, while KeyboardAdjustHelper
        // reports keyboard visibility to chatManager to adjust the chat input layout.
        KeyboardUtil.setupKeyboardHandling(
            this,
            rootView,
            mBinding.chatInput,
            mBinding.videoContainer
        )
        // The helper is kept in a field so that onDestroy can stop it.
        keyboardHelper = KeyboardAdjustHelper.attach(
            this,
            R.id.rootChatContainer,
            { isKeyboardVisible ->
                Log.d("KeyboardAdjustHelper",isKeyboardVisible.toString())
                chatManager.updateChatInputLayout(isKeyboardVisible)
            }
        )
    }

    // ==================== 生命周期管理 ====================

    override fun onDestroy() {
        // Releases resources in order, each step guarded. Any exception is logged, and
        // super.onDestroy still runs in finally.
        try {
            // WebSocket相关资源释放
            if (::webSocketManager.isInitialized) {
                try {
                    // 515 is sent before disconnect, while the socket can still carry it. It also
                    // stops broadcasting before rtcPlayer.destroy below. rtcPlayer is set by this
                    // point because initRtcPlayer runs before initWebSocket in initView.
                    sendCmd(515)
                    webSocketManager.disconnect()
                } catch (e: Exception) {
                    Log.e(TAG, "WebSocket断开连接失败: ${e.message}")
                }
            }

            if (::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
                Log.d("rtcPlayer", "onDestroy")
            }


            // 背景音乐
            backgroundMusicManager.release()

            // Stops the keyboard listener. It is null if setupKeyboardHandling never ran.
            keyboardHelper?.stop()
            if (::voiceManager.isInitialized) {
                voiceManager.clearVoiceCache()
            }
            if (::chatManager.isInitialized) {
                chatManager.release()
            }

            // 倒计时相关资源释放
            stopCountDown()

            // Removes the two event keys that setupEventBus observes.
            LiveEventBus.remove("rtc_reward_card_opone_event")
            LiveEventBus.remove("rtc_reward_card_open_scratch_event")
            Log.d(TAG, "DeviceControlActivity资源释放完成")
        } catch (e: Exception) {
            Log.e(TAG, "资源释放过程中出现异常: ${e.message}")
        } finally {
            super.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // 暂停背景音乐
        backgroundMusicManager.onAppPause()

        Log.d(TAG, "DeviceControlActivity进入后台")

    }

    override fun onResume() {
        super.onResume()
        // On return to the foreground, the socket is checked and reconnected if needed, music
        // resumes, and the user info is fetched again to refresh the coin count.
        webSocketCheck()
        backgroundMusicManager.onAppResume()

        Log.d(TAG, "DeviceControlActivity回到前台")

        // 刷新用户信息
        requestUserInfo()

    }

    /**
     * Reconnects manually when the socket is disconnected, in error, or connected but no longer
     * alive. Connecting and reconnecting states are only logged.
     */
    private fun webSocketCheck() {
        // 检查WebSocket连接状态并重连
        if (!::webSocketManager.isInitialized) return
        when (webSocketManager.state) {
            WebSocketState.DISCONNECTED -> {
                Log.d(TAG, "检测到WebSocket断开，尝试重连")
                webSocketManager.manualReconnect()
            }
            WebSocketState.ERROR -> {
                Log.d(TAG, "检测到WebSocket错误状态，尝试重连")
                webSocketManager.manualReconnect()
            }
            WebSocketState.CONNECTED -> {
                // 已连接时检查连接是否仍然活跃
                if (webSocketManager.isConnectionAlive) {
                    Log.d(TAG, "WebSocket连接正常")
                } else {
                    Log.d(TAG, "检测到WebSocket连接不活跃，尝试重连")
                    webSocketManager.manualReconnect()
                }
            }
            else -> {
                Log.d(TAG, "WebSocket状态: ${webSocketManager.state}")
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A touch that starts outside the focused EditText's visible rectangle hides the keyboard
        // and clears focus. The event is still passed to super, so the touched view receives it as
        // usual.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus
            if (currentFocus is EditText) {
                val outRect = Rect()
                currentFocus.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    KeyboardUtil.hideKeyboardAndClearFocus(this, mBinding.chatInput)
                    Log.d(TAG, "dispatchTouchEvent: 点击键盘外，已隐藏键盘")
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 应用房间设置
     * 在房间启动时调用此方法来初始化所有用户设置
     */
    private fun applyRoomSettings() {
        // Applies the saved settings at start-up: background music, game sound volume 1 or 0,
        // joystick mode and joystick side. The anchor voice setting is only logged.
        val settings = RoomSettingBottomSheet.getCurrentSettings()

        // 应用背景音乐设置
        if (settings.backgroundMusicEnabled) {
            startBackgroundMusic()
        } else {
            stopBackgroundMusic()
        }

        // 应用游戏音效设置
        if (settings.gameSoundEnabled) {
            // 启用游戏音效
            backgroundMusicManager.setSoundVolume(1.0f)
            Log.d(TAG, "应用设置：开启游戏音效")
        } else {
            // 禁用游戏音效
            backgroundMusicManager.setSoundVolume(0f)
            Log.d(TAG, "应用设置：关闭游戏音效")
        }

        // 应用主播声音设置
        if (settings.anchorVoiceEnabled) {
            Log.d(TAG, "应用设置：开启主播声音")
        } else {
            Log.d(TAG, "应用设置：关闭主播声音")
        }

        // 应用摇杆模式设置
        if (settings.isJoystickMode) {
            // 切换到摇杆模式
            Log.d(TAG, "应用设置：切换到摇杆模式")
                    // ANALOG is used for joystick mode. Otherwise the four-button layout is used.
                    mBinding.joystickView.switchMode(JoystickMode.ANALOG)
        } else {
            // 切换到四键模式
            Log.d(TAG, "应用设置：切换到四键模式")
                    mBinding.joystickView.switchMode(JoystickMode.FOUR_BUTTON)
        }

        // 应用摇杆位置设置
        if (settings.isLeftJoystick) {
            // 设置摇杆在左侧
            Log.d(TAG, "应用设置：设置摇杆在左侧")
            switchJoystickPosition(true)
        } else {
            // 设置摇杆在右侧
            Log.d(TAG, "应用设置：设置摇杆在右侧")
            switchJoystickPosition(false)
        }
    }

    /**
     * 启动背景音乐
     */
    fun startBackgroundMusic() {
        // Plays the looping room music at volume 0.6, which is separate from the sound-effect
        // volume set in applyRoomSettings. A failed play or an exception is only logged.
        try {
            Log.d(TAG, "当前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")

            backgroundMusicManager.setOnPlaybackListener(object : BackgroundMusicManager.OnPlaybackListener {

            })

            backgroundMusicManager.setPlayMode(BackgroundMusicManager.PlayMode.LOOP)
            backgroundMusicManager.setVolume(0.6f)

            // 尝试播放背景音乐
            val success = backgroundMusicManager.play(this, R.raw.room_music_2)

            if (success) {
                Log.d(TAG, "背景音乐播放成功")
            } else {
                Log.e(TAG, "背景音乐播放失败")
            }

        } catch (e: Exception) {
            Log.e(TAG, "启动背景音乐失败", e)
        }
    }

    /**
     * 停止背景音乐
     */
    fun stopBackgroundMusic() {
        try {
            Log.d(TAG, "停止前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")
            // Exceptions while stopping are logged, so a settings change never crashes the screen.
            backgroundMusicManager.stop()
            Log.d(TAG, "背景音乐已停止")
        } catch (e: Exception) {
            Log.e(TAG, "停止背景音乐失败", e)
        }
    }

    /**
     * 切换摇杆位置
     */
    fun switchJoystickPosition(isLeftJoystick: Boolean) {
        // Delegates to JoystickLayoutManager, which initUI creates before any caller runs.
        joystickLayoutManager.switchPosition(isLeftJoystick)
    }


    /**
     * 处理权限请求结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is first passed to super and then to PermissionUtil, which receives the
        // activity as well.
        PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Sends a single command over the socket: 532 builds a grab message and 533 a game grab
     * message, both with roomId and entryData. 515 builds a confirm message with 0 and roomId and
     * stops broadcasting.
     */
    fun sendCmd(cmd: Int) {
        val moveMessage = when (cmd) {
             532 -> WebSocketMessageHelper.buildGrabMessage(roomId?:"",mViewModel.entryData)

             533 -> WebSocketMessageHelper.buildGameGrabMessage(roomId?:"",mViewModel.entryData)
             515 -> {
                 val message = WebSocketMessageHelper.buildConfirmBoardMessage(0,roomId?:"")
                 // Broadcasting started in gameStartSuccess is stopped whenever 515 is sent,
                 // including in onDestroy.
                 rtcPlayer.stopBroadcasting()
                 message
             }
             else -> null
        }
         // Any other cmd builds no message and sends nothing.
         moveMessage?.let {
             webSocketManager.sendMessage(it)
         }

    }
}
