/*
 * Runs one remote claw-machine room: it plays the room's video through an IRtcPlayer, keeps a
 * WebSocket open to the game server for state pushes and control commands, and draws the chat,
 * player, balance and price UI. initView sets things up in a fixed order, and the initialData
 * observer stores roomDetail, which later handlers read to pick button states, countdowns and
 * dialogs. The current GameState lives in the ViewModel. updateGameButtonState redraws the
 * controls and records the new state there, and the start button and the countdown coroutine read
 * it back to decide what to send. Button taps, socket pushes and countdown expiry move the room
 * between start, playing, second collection, waiting-result and continue.
 */
package com.welrovia.wawaji.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.garlator.lib_base.ext.load
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.utils.WebSocketCallback
import com.garlator.lib_base.utils.WebSocketManager
import com.garlator.lib_base.utils.WebSocketState
import com.garlator.lib_base.widgets.JoystickDirection
import com.garlator.lib_base.widgets.JoystickMode
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding
import com.gyf.immersionbar.ImmersionBar
import com.welrovia.wawaji.base.BaseActivity
import com.welrovia.wawaji.data.bean.ChatListItem
import com.welrovia.wawaji.data.bean.GameInfo
import com.welrovia.wawaji.data.bean.GameResult
import com.welrovia.wawaji.data.bean.GameState
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.rtc.IRtcPlayer
import com.welrovia.wawaji.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.rtc.TencentRtcPlayer
import com.welrovia.wawaji.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.ui.adapter.ChatListAdapter
import com.welrovia.wawaji.ui.dialog.ComposePrizeDialog
import com.welrovia.wawaji.ui.dialog.ConfirmGameDialog
import com.welrovia.wawaji.ui.dialog.GameInfoBottomSheet
import com.welrovia.wawaji.ui.dialog.PaymentDialog
import com.welrovia.wawaji.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.ui.dialog.WinResultDialog
import com.welrovia.wawaji.util.ChatMessageUtil
import com.welrovia.wawaji.util.ClickHelper
import com.welrovia.wawaji.util.JoystickLayoutManager
import com.welrovia.wawaji.util.KeyboardAdjustHelper
import com.welrovia.wawaji.util.VibrationUtil
import com.welrovia.wawaji.util.WeChatManager
import com.welrovia.wawaji.util.WebSocketMessageHelper
import com.welrovia.wawaji.viewmodel.DeviceControlViewModel
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Besides being the screen, the activity is the IRtcPlayerCallback that initRtcPlayer registers,
 * so stream, chat and network-quality events from the player come back into the methods below.
 */
class DeviceControlActivity :
    BaseActivity<DeviceControlViewModel, ActivityDeviceControlBinding>(R.layout.activity_device_control),
    IRtcPlayerCallback {

    /**
     * Holds the intent-extra key, the launch helper, resource ids and the timing values shared by
     * the countdown and the WebSocket setup.
     */
    companion object {
        private const val TAG = "DeviceControlActivity"
        private const val ROOM_ID = "room_id"

        /**
         * Puts roomId under ROOM_ID, which the lazy roomId property reads back. If a caller starts
         * the activity without the extra, roomId is null and most room actions do nothing, because
         * they are wrapped in roomId?.let.
         */
        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, DeviceControlActivity::class.java).apply {
                putExtra(ROOM_ID, roomId)
            }
            context.startActivity(intent)
        }

        // 资源IDs
        private val DATE_FORMAT_RES = R.string.date_format
        /**
         * The price text shown on tvPrice is secondGrab followed by this suffix. updateRoomInfo
         * also stores that text in the view's tag so it can be put back after the countdown has
         * overwritten tvPrice.
         */
        private val PRICE_SUFFIX_RES = R.string.price_suffix
        private val ROOM_NO_PREFIX_RES = R.string.room_no_prefix
        private val WAITING_TEXT_RES = R.string.waiting_text
        private val RTT_SUFFIX_RES = R.string.rtt_suffix

        /**
         * Passed to WebSocketManager as heartbeatInterval, together with the reconnect settings
         * declared below.
         */
        private const val WEBSOCKET_HEARTBEAT_INTERVAL = 30L

        // 用户头像显示配置
        private const val MAX_USER_AVATARS = 3 // 最多显示头像数量

        //房间倒计时时间
        private const val COUNTDOWN_DURATION = 30
        /**
         * Seconds given to the countdown after a game result. If it runs out while the state is
         * still GAME_CONTINUE, the room goes back to GAME_START.
         */
        private const val GAME_CONTINUE_TIME = 60

        // WebSocket重连配置
        private const val WEBSOCKET_MAX_RECONNECT_ATTEMPTS = 5
        /**
         * Together with the attempt limit above, this is handed to WebSocketManager, which reports
         * each retry through the RECONNECTING state.
         */
        private const val WEBSOCKET_RECONNECT_DELAY = 5L // 重连延迟（秒）
    }


    /**
     * A hand-written factory builds DeviceControlViewModel with the application, because the
     * constructor takes an argument. The viewModels delegate then caches the instance for this
     * activity.
     */
    private val viewModel: DeviceControlViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DeviceControlViewModel(application) as T
            }
        }
    }

    /**
     * Assigned in initRtcPlayer. onDestroy checks isInitialized before destroying it, in case
     * setup never reached that point.
     */
    private lateinit var rtcPlayer: IRtcPlayer

    private lateinit var weChatManager: WeChatManager // 微信管理器

    //游戏倒计时
    private var currentCountDown = COUNTDOWN_DURATION
    /**
     * Holds at most one running countdown. startCountDown cancels the previous job before
     * launching a new one, so only one loop writes to tvPrice.
     */
    private var countDownJob: Job? = null

    //房间和用户
    private val roomId: String? by lazy { intent.getStringExtra(ROOM_ID) }
    /**
     * Null until the initialData observer fills it in. Until then, roomDetail?.let paths skip
     * their work: no win dialog, no progress bar, no waiting countdown, and checkBeans returns
     * false.
     */
    private var roomDetail: RoomDetail? = null

    // JoystickView模式相关
    private lateinit var joystickLayoutManager: JoystickLayoutManager

    // WebSocket管理
    private lateinit var webSocketManager: WebSocketManager


    // 聊天适配器
    private lateinit var chatListAdapter: ChatListAdapter
    /**
     * Controls whether sending is allowed and whether the chat list is visible. Incoming RTC
     * messages are still added to the adapter while it is off.
     */
    private var isChatEnabled = true // 聊天消息绑定开关状态

    //键盘弹起收缩
    private var keyboardHelper: KeyboardAdjustHelper? = null

    // 游戏确认对话框
    private var confirmGameDialog: ConfirmGameDialog? = null

    //键盘相关延迟任务
    private var keyboardHandler = Handler(Looper.getMainLooper())
    private var keyboardRunnable: Runnable? = null

    //播放背景音乐
    private val backgroundMusicManager = BackgroundMusicManager.getInstance()


    /**
     * The order matters. initUI creates joystickLayoutManager, which applyRoomSettings uses at the
     * end. initRtcPlayer must come before initObservers, because the initialData observer calls
     * rtcPlayer.loginRoom. initChatSystem creates the adapter that RTC chat callbacks write into.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initUI()
        initRtcPlayer()
        initObservers()
        initWebSocket()
        initChatSystem()
        initManagers()
        bindListeners()
        applyRoomSettings() //应用房间设置
    }

    /**
     * 初始化RTC播放器
     */
    private fun initRtcPlayer() {
        // useZego returns true, so the ZegoRtcPlayer singleton is used. The other branch would
        // create a fresh TencentRtcPlayer each time instead.
        rtcPlayer = if (useZego()) ZegoRtcPlayer.getInstance() else TencentRtcPlayer()
        // The player is initialised with this activity before the callback is attached, so later
        // stream and chat events reach the overrides below.
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)
    }

    /**
     * The observers are registered first, then the fetch is started. The combined room and user
     * result arrives through initialData.
     */
    private fun initObservers() {
        observeRoomDetail()
        requestRoomDetail()
    }

    /**
     * 请求用户信息
     * 从ViewModel获取最新的用户信息，包括余额等
     */
    private fun requestUserInfo() {
        // The result comes back through the userInfo observer, which rewrites tvMoney. Because
        // onResume calls this, the balance refreshes after the user returns from a payment screen.
        viewModel.getUserInfo()
    }

    /**
     * 初始化聊天系统
     * 包括键盘处理和聊天列表
     */
    private fun initChatSystem() {
        // Applies the initial isChatEnabled value (true) to the toggle icon, input and list before
        // keyboard handling and the adapter are set up.
        updateChatInputState()
        setupKeyboardHandling()
        initChatList()
    }

    private fun initManagers() {
        // Only the customer-service button uses this manager, and only when the room has a cid.
        weChatManager = WeChatManager(this, "YOUR_WECHAT_APP_ID")
    }

    /**
     * 初始化WebSocket
     */
    private fun initWebSocket() {
        // The token and roomId go into the socket path. A null roomId is written into the string
        // as the text null.
        val wsUrl = "wss://console-test.example/ws/${UserManager.token}/$roomId"

        // The callback is set inside apply, before connect() further down, so the first CONNECTING
        // and CONNECTED states are delivered to it.
        webSocketManager = WebSocketManager(
            url = URI(wsUrl),
            reconnectDelay = WEBSOCKET_RECONNECT_DELAY,
            maxReconnectAttempts = WEBSOCKET_MAX_RECONNECT_ATTEMPTS,
            heartbeatInterval = WEBSOCKET_HEARTBEAT_INTERVAL
        ).apply {
            setCallback(object : WebSocketCallback {
                // Only the RECONNECTING branch switches to the UI thread explicitly. A reconnect
                // shows the loading overlay, and the next CONNECTED hides it again.
                override fun onStateChanged(newState: WebSocketState) {
                    when (newState) {
                        WebSocketState.CONNECTING -> Log.d("WebSocket", "正在连接...")
                        WebSocketState.CONNECTED -> {
                            Log.d("WebSocket", "连接成功")
                            LoadingManager.hideLoading()
                        }

                        WebSocketState.RECONNECTING -> {
                            // The count comes from the manager and is capped by
                            // WEBSOCKET_MAX_RECONNECT_ATTEMPTS.
                            Log.d("WebSocket", "正在重连... 尝试次数: ${webSocketManager.getReconnectAttempts()}")
                            runOnUiThread {
                                LoadingManager.showLoading(this@DeviceControlActivity, "正在重连...")
                            }
                        }

                        WebSocketState.DISCONNECTED -> Log.d("WebSocket", "连接已断开")
                        WebSocketState.ERROR -> Log.e("WebSocket", "连接出错")
                        else -> {}
                    }
                }

                // A message that WebSocketMessageHelper cannot parse is logged and dropped. Parsed
                // messages go to handleWebSocketMessage.
                override fun onMessageReceived(message: String) {
                    // 处理收到的消息
                    WebSocketMessageHelper.parseMessage(message)?.let { wsMessage ->
                        handleWebSocketMessage(wsMessage)
                    } ?: Log.e("WebSocket", "解析WebSocket消息失败")
                }

                // Errors are only logged here. Reconnecting is left to the manager and to
                // webSocketCheck in onResume.
                override fun onError(error: Throwable) {
                    Log.e("WebSocket", "连接错误: ${error.message}")
                    runOnUiThread {
                    }
                }

                override fun onHeartbeatReceived() {
                    Log.d("WebSocket", "收到心跳响应")
                }
            })
        }

        // 连接WebSocket
        webSocketManager.connect()
    }

    /**
     * 处理WebSocket消息
     * 根据命令码分发到不同的处理方法
     */
    private fun handleWebSocketMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.d("WebSocket", "处理消息: cmd=${message.cmd}, seq=${message.seq}")

        // The command codes follow the inline notes: 275 is game info, 260 is a game result and
        // 529 is the right-move reply. The joystick sends the same 529 for RIGHT. Any other code
        // is logged as unknown.
        when (message.cmd) {
            275 -> handleGameInfoResponse(message) // 游戏信息响应
            260 -> handleGameResultMessage(message) // 游戏结果
            529 -> handleMoveRightMessage(message) // 右移响应
            else -> Log.e("WebSocket", "未知命令: ${message.cmd}")
        }
    }

    /**
     * 处理游戏信息响应消息
     * 用于更新玩家信息和游戏状态
     */
    private fun handleGameInfoResponse(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏信息响应: ${message.data}")

        // data is turned back into text with toString and parsed into GameInfo with the shared
        // gson. A parse failure gives null, and the message is then ignored.
        val gameInfo = try {
            WebSocketMessageHelper.gson.fromJson(message.data.toString(), GameInfo::class.java)
        } catch (e: Exception) {
            null
        }

        gameInfo?.let { info ->
            runOnUiThread {
                // These UI changes are posted to the main thread, because socket messages arrive
                // through the manager's callback rather than from the UI.
                updateUserCount(info.total)
                info.onlineUserList?.let { onlineUserList -> updateUserAvatars(onlineUserList) }
                if (info.player != null) {
                    // The player is handed to rtcPlayer, and addMessageToChatList later compares
                    // its name against the local user.
                    rtcPlayer.setPlayer(info.player)
                    updatePlayerInfo(info.player)
                    updatePlayerInfoVisibility(true)

                    // Compares the loaded user's userId with player.id. Before roomDetail is
                    // loaded this is false, so even the local player's game shows as occupied. For
                    // the local player the button is left as it is, because gameStartSuccess
                    // already moved it to playing.
                    val isMyPlay = roomDetail?.userInfo?.let { it.userId == info.player.id } ?: false
                    if (!isMyPlay) {
                        updateGameButtonState(GameState.GAME_OCCUPIED)
                    }
                } else {
                    // No player in the room means the machine is free, so the controls return to
                    // the start state.
                    updatePlayerInfoVisibility(false)
                    updateGameButtonState(GameState.GAME_START)
                }
            }
        }
    }

    /**
     * 处理游戏结果消息
     */
    private fun handleGameResultMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏结果: ${message.data}")
        // Same pattern as game info: re-serialise data, parse it into GameResult, and ignore the
        // message on failure.
        val customMessage = try {
            WebSocketMessageHelper.gson.fromJson(message.data.toString(), GameResult::class.java)
        } catch (e: Exception) {
            null
        }
        customMessage?.let { result ->
            runOnUiThread {
                // 先按未中奖处理
                handleNoWinResult()
                // 中奖回调
                if (result.result == 1) {
                    handleWinResult(result)
                }
            }
        }
    }

    /**
     * 处理未中奖结果
     * 包括更新游戏状态和启动倒计时
     */
    private fun handleNoWinResult() {
        //未中奖逻辑
        updateGameButtonState(GameState.GAME_CONTINUE)
        startCountDown(GAME_CONTINUE_TIME)
        Log.d("handleGameResultMessage", "未中奖回调")
    }

    /**
     * 处理中奖结果
     * 根据房间设置显示不同样式的中奖弹窗
     */
    private fun handleWinResult(customMessage: GameResult) {
        // Cancels the continue countdown that handleNoWinResult started a moment earlier. The
        // button keeps the continue look until a dialog callback sets a new state.
        stopCountDown()
        //中奖回调
        roomDetail?.let { roomInfo ->
            if (roomInfo.roomDTO.fragmentCombineEnabled == 1) {
                showPrizeDialog(customMessage)
            } else {
                showWinResultDialog(customMessage)
            }
        }
    }

    /**
     * 显示奖品合成弹窗
     */
    private fun showPrizeDialog(customMessage: GameResult) {
        // The choices come from the ViewModel's play bill. When the dialog closes, it either
        // starts a new game or returns to start, and in both cases uploads the encrypted result
        // together with the chosen item's fragmentType and productId.
        ComposePrizeDialog.show(
            context = this,
            itemList = viewModel.getPlayBill()?.chooseItems!!,
            onDismiss = { item, isContinue ->
                if (isContinue) roomId?.let { viewModel.startGame(it) } else updateGameButtonState(GameState.GAME_START)
                viewModel.uploadRoomData(
                    encryptResult = customMessage.encrypted_result,
                    fragmentType = item.fragmentType,
                    prizeId = item.productId,
                )
            }
        )
    }

    /**
     * 显示中奖结果弹窗
     */
    private fun showWinResultDialog(customMessage: GameResult) {
        // Close returns the button to start. Continue calls startGame, and the gameStartSuccess
        // observer then switches the controls to playing.
        WinResultDialog.show(
            context = this,
            imageUrl = customMessage.productImage,
            content = customMessage.catchType,
            onClose = { updateGameButtonState(GameState.GAME_START) },
            onContinue = { roomId?.let { viewModel.startGame(it) } }
        )
    }

    /**
     * Only logs the reply. Moves are fire-and-forget from the joystick listener.
     */
    private fun handleMoveRightMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到右移响应: ${message.data}")
    }

    /**
     * 更新游戏按钮状态
     * 根据不同的游戏状态更新UI显示
     */
    private fun updateGameButtonState(gameState: GameState, isCatch: Boolean = false) {
        // Each branch sets only the views it needs, so a branch that does not touch a view leaves
        // it as the previous state left it. isCatch only changes the PLAYING image.
        when (gameState) {
            GameState.GAME_START -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.start_game)
                // Puts back the price text that updateRoomInfo stored in the tag, because the
                // countdown writes seconds into tvPrice.
                mBinding.tvPrice.text = mBinding.tvPrice.tag.toString()
                mBinding.joystickView.visibility = View.INVISIBLE
                mBinding.ruleInfo.visibility = View.VISIBLE
                // 如果房间 powerCatch > 0 显示进度条
                roomDetail?.roomDTO?.let { roomDTO ->
                    if (roomDTO.powerCatch > 0) {
                        mBinding.progress.visibility = View.VISIBLE
                    }
                }
                mBinding.ivResults.visibility = View.GONE
            }

            GameState.GAME_PLAYING -> {
                setSideControlsVisible(true)
                // isCatch selects the catch image. For example, powerCatch 5 with playCount 5
                // gives true, while powerCatch 0 never does.
                mBinding.start.setImageResource(
                    if (isCatch) R.drawable.grub_catch_game else R.drawable.grub_game
                )
                mBinding.joystickView.visibility = View.VISIBLE
                mBinding.ruleInfo.visibility = View.INVISIBLE
                mBinding.ivResults.visibility = View.GONE
                mBinding.progress.visibility = View.GONE
            }

            // Only the image and the waiting text change. The side controls and the joystick keep
            // whatever visibility they had.
            GameState.GAME_OCCUPIED -> {
                mBinding.start.setImageResource(R.drawable.have_one_game)
                mBinding.tvPrice.text = getString(WAITING_TEXT_RES)
            }

            GameState.GAME_CONTINUE -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.continue_game)
                mBinding.tvPrice.text = mBinding.tvPrice.tag.toString()
                mBinding.joystickView.visibility = View.INVISIBLE
                mBinding.ruleInfo.visibility = View.VISIBLE
                // 如果房间 powerCatch > 0 显示进度条
                roomDetail?.roomDTO?.let { roomDTO ->
                    if (roomDTO.powerCatch > 0) {
                        mBinding.progress.visibility = View.VISIBLE
                    }
                }
                mBinding.ivResults.visibility = View.GONE
            }

            GameState.GAME_WAITING_RESULT -> {
                setSideControlsVisible(false)
                mBinding.ivResults.visibility = View.VISIBLE
                mBinding.progress.visibility = View.GONE
                roomDetail?.let {
                    // Waits two seconds longer than the room's grab timeout. A timeout of 10 gives
                    // a 12-second countdown, and if no result has arrived by then, the countdown
                    // end calls handleNoWinResult.
                    startCountDown(it.roomDTO.grabResultTimeout + 2) //等待结果的时候，+2s更新倒计时
                }

            }

            // No countdown is started here. The start-button branch that switches to this state
            // has already stopped the running one.
            GameState.GAME_SECOND_COLLECTION -> {
                mBinding.start.setImageResource(R.drawable.second_collection_game)
                mBinding.tvPrice.setText("点击收爪")
            }
        }
        // Runs after every branch, so the start button and the countdown end always see the state
        // that was drawn last.
        viewModel.updateGameState(gameState)
    }


    private fun setSideControlsVisible(visible: Boolean) {
        // INVISIBLE keeps the side controls' space in the layout, so hiding them does not shift
        // the other views.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        mBinding.flRight.visibility = visibility
        mBinding.flLeft.visibility = visibility
    }

    /**
     * 更新玩家信息显示可见性
     */
    private fun updatePlayerInfoVisibility(visible: Boolean) {
        // GONE removes the player panel from the layout completely when nobody is playing.
        val visibility = if (visible) View.VISIBLE else View.GONE
        mBinding.llLeftInfo.visibility = visibility
    }

    /**
     * 更新在线用户数量
     */
    private fun updateUserCount(count: Int) {
        mBinding.tvNumber.text = count.toString()
    }

    //更新用户的金豆余额
    private fun updateMoneyDisplay(message: String) {
        mBinding.tvMoney.text = message
    }

    /**
     * 更新房间基本信息
     */
    private fun updateRoomInfo(
        roomName: String,
        roomNo: String,
        cover: String,
        price: String,
        myRoom: Boolean,
        onlineUserList: List<User>?,
    ) {
        // Fills the room header and price. The price text is also kept in the tag for later
        // restores.
        mBinding.apply {
            tvTitle.text = roomName
            tvRoomNo.text = "${getString(ROOM_NO_PREFIX_RES)}$roomNo"
            ruleImage.load(cover)
            "$price${getString(PRICE_SUFFIX_RES)}".let {
                tvPrice.text = it
                tvPrice.tag = it
            }
            // The owner-management button is visible only when the room belongs to this user.
            ivOwner.visibility = if (!myRoom) View.INVISIBLE else View.VISIBLE
        }
        // Rewrites each user's name into name, three bars, then avatar; for example n and u become
        // n|||u. updateUserAvatars splits on that separator to find the avatar. The GameInfo path
        // passes its list unchanged.
        onlineUserList?.forEach { user ->
            user.name = "${user.name}|||${user.avatar}"
        }
        updateUserAvatars(onlineUserList)
    }

    /**
     * 根据游戏状态初始化更新游戏控制状态
     * 包括玩家状态和游戏状态的更新
     */
    private fun updateInitGameStatus(
        isMyPlay: Boolean,
        status: Int,
        time: Int,
        entryData: String?,
        isCatch: Boolean, //是否可以抓一抓
    ) {
        // Server status 0 means start, 1 means playing (if this user is the player) or occupied,
        // and 2 means continue. Any other status returns without changing the UI.
        val gameState = when (status) {
            0 -> GameState.GAME_START
            1 -> if (isMyPlay) GameState.GAME_PLAYING else GameState.GAME_OCCUPIED
            2 -> GameState.GAME_CONTINUE
            else -> return
        }
        // Entry data is stored only for this user's own running game. Later move and grab messages
        // read it back from the ViewModel.
        if (isMyPlay && status == 1 && entryData != null) viewModel.updateEntryData(entryData)
        // For status 2 the countdown uses the server's remaining seconds, so the timer resumes
        // rather than restarting at 60.
        if (status == 2) startCountDown(time) //续局状态启动倒计时
        updateGameButtonState(gameState, isCatch)
    }

    /**
     * 更新网络质量显示
     * 根据网络质量设置不同的颜色和图标
     */
    private fun updateNetworkQuality(quality: Int, rtt: Int) {
        // Quality values 0 and 1 and unknown values show green with wifi_1, 2 shows amber, and 3
        // and 4 share red but use different icons.
        val (colorInt, iconInt) = when (quality) {
            1, 0 -> Pair(Color.parseColor("#36D505"), R.mipmap.wifi_1) // 使用绿色和wifi_1图标
            2 -> Pair(Color.parseColor("#F9BF10"), R.mipmap.wifi_2)
            3 -> Pair(Color.parseColor("#FF6464"), R.mipmap.wifi_3)
            4 -> Pair(Color.parseColor("#FF6464"), R.mipmap.wifi_4)
            else -> Pair(Color.parseColor("#36D505"), R.mipmap.wifi_1) // 默认使用绿色和wifi_1图标
        }
        mBinding.rtt.setTextColor(colorInt)
        mBinding.qualityIcon.setImageResource(iconInt)
        // For example, an rtt of 45 is shown as 45 followed by the rtt suffix string.
        mBinding.rtt.text = "$rtt${getString(RTT_SUFFIX_RES)}"
    }

    /**
     * 更新加载状态
     * 控制加载动画的显示和开始按钮的可用状态
     */
    private fun updateLoadingState(isLoading: Boolean) {
        mBinding.loadingOverlay.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Disables the start button while a startGame request is in flight, so repeated taps
        // cannot send a second request.
        mBinding.start.isEnabled = !isLoading
    }

    /**
     * 更新流加载状态
     */
    private fun updateStreamLoadingState(isLoading: Boolean) {
        mBinding.spinKit.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun bindListeners() {
        mBinding.apply {
            // 返回按钮
            ivBack.setOnClickListener {
                finish()
            }

            // 说明弹框
            ruleImage.setOnClickListener {
                // ClickHelper.isFastClick drops taps that follow too closely. The same guard is
                // used by the service, owner and settings buttons.
                if (ClickHelper.isFastClick()) return@setOnClickListener
                roomDetail?.let {
                    // The sheet can only open once roomDetail has loaded, because it needs the
                    // attach URL and the user notice.
                    GameInfoBottomSheet.show(
                        activity = this@DeviceControlActivity,
                        attachUrl = it.roomDTO.attachUrl,
                        roomId = roomId!!,
                        userNotice = it.roomDTO.userNotice,
                        viewModel = viewModel
                    )
                }
            }

            // 金豆兑换
            payMoney.setOnClickListener {
                // Opens the bean-purchase dialog for this room.
                roomId?.let { id -> PaymentDialog.show(this@DeviceControlActivity, id) }
            }

            // 服务-呼叫管理员事件
            IvCallEvent.apply {
                ButtonScaleUtil.addScaleEffect(this) {
                    if (ClickHelper.isFastClick()) {
                        Log.d("ClickHelper", "快速点击拦截了")
                        return@addScaleEffect
                    }
                    roomId?.let { viewModel.callEvent(it) }
                }
            }

            // 台主管理
            ivOwner.apply {
                ButtonScaleUtil.addScaleEffect(this) {
                    if (ClickHelper.isFastClick()) return@addScaleEffect
                    // Opens the owner settings page in the in-app web view, passing roomId and the
                    // user token as query parameters.
                    AgreementWebViewActivity.launch(
                        this@DeviceControlActivity,
                        "https://owner.example/pages/home/v3/index/pages/appLink/RewardCardSettingPage/index?roomId=${roomId}&token=${UserManager.token}",
                        "台主管理"
                    )
                }
            }

            // 服务-呼叫客服
            IvCallService.apply {
                ButtonScaleUtil.addScaleEffect(this) {
                    if (ClickHelper.isFastClick()) return@addScaleEffect
                    roomDetail?.let {
                        //跳转到微信kf,没拿到值就直接打开客服url
                        if (it.roomDTO.cid.isNullOrEmpty()) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(it.roomDTO.clientLinkUrl)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            } catch (e: Exception) {
                                Log.e(TAG, "跳转失败", e)
                            }
                        } else {
                            weChatManager.startWxKf(it.roomDTO.clientLinkUrl, it.roomDTO.cid)
                        }
                    }
                }
            }

            // 房间设置
            ivRoomSetting.apply {
                ButtonScaleUtil.addScaleEffect(this) {
                    if (ClickHelper.isFastClick()) return@addScaleEffect
                    RoomSettingBottomSheet.show(
                        this@DeviceControlActivity,
                        object : RoomSettingBottomSheet.OnSettingChangeListener {
                            // Applies the changed settings at once, in the same three steps as
                            // applyRoomSettings at startup: music, joystick mode and joystick
                            // side.
                            override fun onSettingChanged(settings: RoomSettings) {
                                if (settings.backgroundMusicEnabled) {
                                    startBackgroundMusic()
                                } else {
                                    stopBackgroundMusic()
                                }
                                joystickView.switchMode(
                                    if (settings.isJoystickMode()) JoystickMode.ANALOG else JoystickMode.FOUR_BUTTON
                                )
                                switchJoystickPosition(settings.isLeftJoystick)
                            }
                        }
                    )
                }
            }

            // 开始游戏按钮
            start.apply {
                ButtonScaleUtil.addScaleEffect(this) {
                    // 根据当前游戏状态执行相应操作
                    VibrationUtil.heavyClick(this@DeviceControlActivity)
                    // The action depends on the ViewModel's current state, not on the button
                    // image, so the two must stay in sync through updateGameButtonState.
                    when (viewModel.getCurrentGameState()) {
                        null -> Log.d(TAG, "无效操作")
                        GameState.GAME_START -> {
                            // Enough beans starts the game, and the result arrives via
                            // gameStartSuccess. Otherwise the payment dialog opens.
                            if(checkBeans()) {
                                // 开始游戏，调用接口
                                roomId?.let {
                                    viewModel.startGame(it)
                                }
                            } else {
                                roomId?.let {
                                    PaymentDialog.show(this@DeviceControlActivity, it)
                                }
                            }
                        }

                        // The first grab uses the current entry data. In a power-catch room the
                        // button then turns into a second grab that sends another grab message.
                        // Otherwise it goes straight to waiting for the result. If roomDetail is
                        // null, the grab is still sent but the state stays unchanged.
                        GameState.GAME_PLAYING -> {
                            // 直接下抓
                            webSocketManager.sendMessage(
                                WebSocketMessageHelper.buildGrabMessage(
                                    roomId ?: "",
                                    viewModel.getCurrentEntryData()
                                )
                            )
                            roomDetail?.let { //判断是否显示第二收爪
                                if (it.roomDTO.powerCatch > 0) {
                                    stopCountDown()
                                    updateGameButtonState(GameState.GAME_SECOND_COLLECTION)
                                } else {
                                    stopCountDown()
                                    updateGameButtonState(GameState.GAME_WAITING_RESULT)
                                }
                            }
                        }

                        // The second tap sends the same grab message and then waits. Entering
                        // WAITING_RESULT starts the timeout-plus-two countdown.
                        GameState.GAME_SECOND_COLLECTION -> {
                            //点击第二收爪的下抓命令
                            webSocketManager.sendMessage(
                                WebSocketMessageHelper.buildGrabMessage(
                                    roomId ?: "",
                                    viewModel.getCurrentEntryData()
                                )
                            )
                            stopCountDown()
                            updateGameButtonState(GameState.GAME_WAITING_RESULT)

                        }

                        GameState.GAME_OCCUPIED -> Log.d(TAG, "有人在玩,不能操作")
                        // A continue tap follows the same balance check and start path as a fresh
                        // start.
                        GameState.GAME_CONTINUE -> {
                            //续局：重新开始游戏操作
                            if(checkBeans()) {
                                // 开始游戏，调用接口
                                roomId?.let {
                                    viewModel.startGame(it)
                                }
                            } else {
                                roomId?.let {
                                    PaymentDialog.show(this@DeviceControlActivity, it)
                                }
                            }
                        }

                        GameState.GAME_WAITING_RESULT -> {
                            Log.d(TAG, "等待结果,不能操作")
                        }
                    }
                }
            }

            // 聊天开关按钮
            chatToggle.setOnClickListener {
                // Flips the flag and redraws the toggle icon, input and list.
                isChatEnabled = !isChatEnabled
                updateChatInputState()
            }

            // 聊天输入框回车发送
            chatInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The text is trimmed, so whitespace-only input is not sent.
                    val message = chatInput.text.toString().trim()
                    if (message.isNotEmpty() && isChatEnabled) {
                        sendChatMessage(message)
                        chatInput.text.clear()
                        KeyboardUtil.hideKeyboardAndClearFocus(this@DeviceControlActivity, chatInput)
                    }
                    true
                } else {
                    false
                }
            }

            // 发送按钮
            sendMsgBtn.setOnClickListener {
                // Same send rules as the keyboard action. This button is only visible while the
                // keyboard is up, as set in updateChatInputLayout.
                val message = chatInput.text.toString().trim()
                if (message.isNotEmpty() && isChatEnabled) {
                    sendChatMessage(message)
                    chatInput.text.clear()
                    KeyboardUtil.hideKeyboardAndClearFocus(this@DeviceControlActivity, chatInput)
                }
            }

            // 方向变换监听
            joystickView.setOnDirectionChange { _, _, direction, _ ->
                // 根据方向确定对应的移动命令
                val cmd = when (direction) {
                    JoystickDirection.LEFT -> {
                        Log.d("Joystick", "方向: 左  cmd:528")
                        528
                    }

                    JoystickDirection.RIGHT -> {
                        Log.d("Joystick", "方向: 右 cmd:529")
                        529
                    }

                    JoystickDirection.UP -> {
                        Log.d("Joystick", "方向: 上 cmd:531")
                        531
                    }

                    JoystickDirection.DOWN -> {
                        Log.d("Joystick", "方向: 下 cmd:530")
                        530
                    }

                    JoystickDirection.LEFT_UP -> {
                        Log.d("Joystick", "方向: 左上 cmd:520")
                        520
                    }

                    JoystickDirection.RIGHT_UP -> {
                        Log.d("Joystick", "方向: 右上 cmd:522")
                        522
                    }

                    JoystickDirection.LEFT_DOWN -> {
                        Log.d("Joystick", "方向: 左下  cmd:521")
                        521
                    }

                    JoystickDirection.RIGHT_DOWN -> {
                        Log.d("Joystick", "方向: 右下 cmd:523")
                        523
                    }

                    else -> null
                }
                // Every move carries the current entry data. CENTER sends the stop-move message
                // instead, and any other unmapped direction sends nothing.
                if (cmd != null) {
                    webSocketManager.sendMessage(
                        WebSocketMessageHelper.buildMoveMessage(
                            cmd,
                            roomId ?: "",
                            viewModel.getCurrentEntryData()
                        )
                    )
                } else if (direction == JoystickDirection.CENTER) {
                    Log.d("Joystick", "方向: 暂停移动 cmd:533")
                    webSocketManager.sendMessage(
                        WebSocketMessageHelper.buildStopMoveMessage(
                            roomId ?: "",
                            viewModel.getCurrentEntryData()
                        )
                    )
                }
            }
        }
    }

    private fun initUI() {
        // 使用ImmersionBar设置状态栏和导航栏颜色
        ImmersionBar.with(this)
            .fitsSystemWindows(true) // 内容区域不覆盖状态栏
            .statusBarColor(com.garlator.lib_base.R.color._ffffff) // 设置状态栏颜色为白色
            .statusBarDarkFont(true) // 设置状态栏文字为深色
            .navigationBarColor(com.garlator.lib_base.R.color._ffffff) // 设置导航栏颜色为白色
            .transparentNavigationBar()
            .init()

        // The date is formatted once at startup, using the pattern from the date_format string
        // resource.
        mBinding.tvData.text =
            SimpleDateFormat(getString(DATE_FORMAT_RES)).format(Date())

        // 初始化摇杆布局管理
        joystickLayoutManager = JoystickLayoutManager(this, mBinding)
    }

    private fun requestRoomDetail() {
        roomId?.let {
            // A single ViewModel call loads both the room and the user. Its result reaches the
            // initialData observer.
            viewModel.fetchRoomDetailAndUserInfo(it)
        }
    }

    /**
     * 更新抓娃娃进度条
     * @param playCount 当前抓取次数
     * @param showProgress 是否显示进度条
     */
    private fun updatePowerCatch(playCount: Int, showProgress: Boolean = true) {
        // Only power-catch rooms show progress. For example, playCount 3 with powerCatch 5 fills
        // three of five steps.
        roomDetail?.let { detail ->
            if (detail.roomDTO.powerCatch > 0) {
                mBinding.progress.visibility = if (showProgress) View.VISIBLE else View.GONE
                mBinding.progress.updateProgress(playCount, detail.roomDTO.powerCatch)
            }
        }
    }

    /**
     * 观察房间详情数据变化
     */
    private fun observeRoomDetail() {
        // 游戏开始
        viewModel.gameStartSuccess.observe(this) { gameInfoDTO ->
            updateGameButtonState(GameState.GAME_PLAYING, roomDetail?.roomDTO?.let {
                // isCatch is true once playCount reaches a non-zero powerCatch. With powerCatch 5,
                // playCount 4 gives false and 5 gives true.
                gameInfoDTO.playCount >= it.powerCatch && it.powerCatch != 0
            } ?: false)
            // If the game time runs out while the state is still playing, the countdown end sends
            // the grab automatically.
            startCountDown(gameInfoDTO.gameTime)
            updateMoneyDisplay(gameInfoDTO.nowMoney.toString())
            Log.d("playCount", "${gameInfoDTO.playCount}")
            viewModel.updateEntryData(gameInfoDTO.entryData)
            // The count is updated, but the bar is hidden (false) while playing. GAME_START and
            // GAME_CONTINUE show it again.
            updatePowerCatch(gameInfoDTO.playCount,false)
        }

        // 用户信息
        viewModel.userInfo.observe(this) { userInfo ->
            updateMoneyDisplay(userInfo.nowMoney.toString())
        }

        // 房间详情/进入房间
        viewModel.initialData.observe(this) { initialData ->
            initialData?.let {
                Log.d(TAG, "收到包装的初始数据")
                val roomDetail = initialData.roomDetail
                roomDetail?.let {
                    // Saved before the calls below, because updateRoomInfo, updateInitGameStatus
                    // and updatePowerCatch all read this.roomDetail.
                    this.roomDetail = it // 保存房间详情
                    val roomDTO = it.roomDTO
                    val userName = it.userInfo.name
                    Log.d("observeRoomDetail", roomDTO.pullStreamId)
                    //获取token更新房间数据
                    rtcPlayer.loginRoom(
                        token = it.zegoTokenDTO.data,
                        userId = it.zegoTokenDTO.userId,
                        roomId = roomDTO.streamId,
                        targetUserId = roomDTO.pullStreamId,
                        name = userName
                    )
                    // The video view is rotated by the room's rotate value in degrees, to match
                    // how the machine's camera is mounted.
                    mBinding.remoteUserView.rotation = roomDTO.rotate.toFloat()

                    // 更新房间基本信息
                    updateRoomInfo(
                        roomDTO.roomName, roomDTO.roomNo, roomDTO.cover,
                        roomDTO.secondGrab, it.myRoom, it.onlineUserList
                    )
                    val userId = it.userInfo.userId
                    // This path compares player.userId, while the GameInfo socket path compares
                    // player.id.
                    val isMyPlay = it.player?.let { player -> player.userId == userId } ?: false
                    Log.d(
                        "initialData",
                        "uid:$userId playId:${it.player?.userId}"
                    )
                    val roomInfo = it.roomDTO
                    // Same catch rule as gameStartSuccess, using the playCount reported with the
                    // room.
                    val isCatch = roomDTO.playCount >= roomInfo.powerCatch && roomInfo.powerCatch != 0
                    // 更新游戏状态
                    updateInitGameStatus(
                        isMyPlay,
                        roomDTO.status,
                        roomDTO.remainSeconds,
                        it.entryData,
                        isCatch,
                    )
                    // Uses the default showProgress of true, so the bar appears for power-catch
                    // rooms on entry.
                    updatePowerCatch(roomDTO.playCount)
                }
            }
        }
        //监听loading状态
        viewModel.isStartGameLoading().observe(this) { isLoading ->
            updateLoadingState(isLoading)
        }
    }

    /**
     * RTC播放器回调实现
     */
    override fun onStreamAdded(streamId: String) {
        Log.d(TAG, "收到流添加: $streamId")
        try {
            // 在主线程播放视频流
            mBinding.remoteUserView.post {
                // Posted to the video view so that playback starts on the main thread after the
                // view is attached.
                rtcPlayer.startPlayingStream(streamId, mBinding.remoteUserView)
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理流添加失败: ${e.message}")
            Toast.makeText(this, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStreamRemoved(streamId: String) {
        Log.d(TAG, "有流移除: $streamId")
    }

    override fun onError(errorCode: Int, msg: String) {
        Log.e(TAG, "RTC错误: $msg($errorCode)")
    }

    /**
     * The player reports stream loading through this pair of callbacks, which toggle the spinner.
     */
    override fun onStreamLoading() {
        Log.d(TAG, "开始加载流")
        updateStreamLoadingState(true)
    }

    override fun onStreamHideLoading() {
        Log.d(TAG, "流加载完成")
        updateStreamLoadingState(false)
    }

    /**
     * Incoming chat is added whatever the value of isChatEnabled. While chat is off, the list is
     * hidden.
     */
    override fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int) {
        // 接收到的消息添加到聊天列表
        addReceivedMessageToChatList(name, msg, avatar, type)
    }

    /**
     * 接口回调：网络质量报告
     * 根据当前的网络质量来展示指定图标
     * @param quality 网络质量
     * @param rtt 回程延迟 (ms)
     */
    override fun networkQuality(quality: Int?, rtt: Int?) {
        // When only one value is present, the other becomes 0, which shows green or an rtt of 0;
        // for example, quality 2 with rtt null shows amber and 0. When both are present, the
        // display is updated twice with the same values.
        try {
            quality?.let {
                updateNetworkQuality(
                    quality = it,
                    rtt = rtt ?: 0
                )
            }
            rtt?.let {
                updateNetworkQuality(
                    quality = quality ?: 0,
                    rtt = it
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "更新网络质量显示失败: ${e.message}")
        }
    }

    /**
     * 启动倒计时功能
     *
     * 功能说明：
     * - 显示游戏倒计时，时间到后自动执行游戏逻辑。
     * - 在游戏过程中，时间到后会自动下抓。
     * - 在续局状态下，时间到后恢复开始状态并发送确认消息。
     * - 如果当前游戏状态为“等待结果”时，会强制调用未中奖页面。
     *
     * @param initialCountdown 初始倒计时时间（单位：秒），默认为 COUNTDOWN_DURATION
     */
    private fun startCountDown(initialCountdown: Int = COUNTDOWN_DURATION) {
        try {
            // 停止已有任务
            stopCountDown()
            currentCountDown = initialCountdown

            // Each call creates its own Main-dispatcher scope that is not tied to the lifecycle.
            // Cancellation goes through countDownJob in stopCountDown, which onDestroy also calls.
            countDownJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Shows the value, decrements it, then waits one second. A start value of 3
                    // shows 3s, 2s, 1s and runs the end branch about three seconds later. A value
                    // of 0 or less runs the end branch immediately.
                    while (currentCountDown > 0) {
                        mBinding.tvPrice.text = "${currentCountDown}s"
                        currentCountDown--
                        delay(1000)
                    }

                    // 倒计时结束后的逻辑
                    when (viewModel.getCurrentGameState()) {
                        GameState.GAME_WAITING_RESULT -> handleNoWinResult() //强制调用未中奖页面
                        GameState.GAME_PLAYING -> {
                            // 游戏进行中下抓
                            webSocketManager.sendMessage(
                                WebSocketMessageHelper.buildGrabMessage(
                                    roomId ?: "",
                                    viewModel.getCurrentEntryData()
                                )
                            )
                            Log.d(TAG, "超时直接下抓")
                            // Entering WAITING_RESULT starts a new countdown from inside this
                            // coroutine. That cancels this job, but the rest of the block has no
                            // suspension point, so it finishes and the new job takes over.
                            updateGameButtonState(GameState.GAME_WAITING_RESULT)
                        }

                        // When the continue window expires, the room returns to start and the
                        // server is sent the confirm-board message with 0.
                        GameState.GAME_CONTINUE -> {
                            updateGameButtonState(GameState.GAME_START)
                            webSocketManager.sendMessage(
                                WebSocketMessageHelper.buildConfirmBoardMessage(
                                    0,
                                    roomId ?: ""
                                )
                            )
                        }

                        else -> { /* 其他状态不处理 */
                        }
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "倒计时过程中出现异常: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动倒计时失败: ${e.message}")
        }
    }

    /**
     * 停止倒计时功能
     */
    private fun stopCountDown() {
        // Clearing the reference lets the next startCountDown see that nothing is running.
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * 更新聊天输入框状态
     */
    private fun updateChatInputState() {
        // The enabled and disabled cases switch the toggle image, input enablement, hint text and
        // list visibility together.
        if (isChatEnabled) {
            mBinding.chatToggle.setImageResource(R.drawable.toggle_on)
            mBinding.chatInput.isEnabled = true
            mBinding.chatInput.hint = getString(R.string.chat_hint_enabled)
            mBinding.chatRecyclerView.visibility = View.VISIBLE
        } else {
            mBinding.chatToggle.setImageResource(R.drawable.toggle_off)
            mBinding.chatInput.isEnabled = false
            mBinding.chatInput.hint = getString(R.string.chat_hint_disabled)
            mBinding.chatRecyclerView.visibility = View.GONE
        }
    }

    /**
     * 发送聊天消息
     */
    private fun sendChatMessage(message: String) {
        // Repeats the callers' check, so any other path that sends while chat is off gets a toast
        // instead.
        if (!isChatEnabled) {
            Toast.makeText(this, getString(R.string.chat_disabled_toast), Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // 使用工具类构建JSON消息
            val jsonMessage = ChatMessageUtil.createTextMessageJson(message)

            Log.d(TAG, "发送聊天消息: $jsonMessage")

            // 通过RTC播放器发送消息
            rtcPlayer.sendMessage(jsonMessage) { errorCode ->
                if (errorCode == 0) {
                    Log.d(TAG, "聊天消息发送成功")
                    // 在主线程更新UI
                    runOnUiThread {
                        // 添加消息到本地聊天列表
                        addMessageToChatList(message)
                    }
                } else {
                    runOnUiThread {
                        ToastUtil.showShortInCenter(this@DeviceControlActivity, "发送失败")

                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送聊天消息失败: ${e.message}")
            runOnUiThread {
                ToastUtil.showShortInCenter(this@DeviceControlActivity, "发送失败")
            }
        }
    }

    /**
     * 添加消息到本地聊天列表
     */
    private fun addMessageToChatList(message: String) {
        // Builds nickname, three bars, avatar, and compares it with the current player's name. A
        // match tags the item type 1, otherwise type 0. Without user info the name falls back to
        // the default shown on the next lines.
        val userInfo = viewModel.userInfo.value
        val userNameCompose = "${userInfo?.nickname}|||${userInfo?.avatar}"
        val isMyMessage = rtcPlayer.getPlayer()?.name == userNameCompose
        val myName = userInfo?.nickname ?: "我"
        val myAvatar = userInfo?.avatar ?: ""
        val chatItem = ChatListItem(myName, message, myAvatar,if (isMyMessage) 1 else 0)
        chatListAdapter.addMessage(chatItem)

        // 滚动到最新消息
        mBinding.chatRecyclerView.post {
            // Posted so the scroll runs after the adapter has laid out the new row. itemCount
            // minus 1 is that row's index.
            mBinding.chatRecyclerView.smoothScrollToPosition(chatListAdapter.itemCount - 1)
        }
    }

    /**
     * 添加接收到的消息到本地聊天列表
     * @param userName 用户名
     * @param message 消息内容
     * @param avatar 消息头像
     * @param type 消息类型
     */
    private fun addReceivedMessageToChatList(userName: String, message: String, avatar: String = "",type:Int) {
        // The sender's name, avatar and type from the RTC callback are passed straight through.
        val chatItem = ChatListItem(userName, message, avatar,type)
        chatListAdapter.addMessage(chatItem)

        // 滚动到最新消息
        mBinding.chatRecyclerView.post {
            mBinding.chatRecyclerView.smoothScrollToPosition(chatListAdapter.itemCount - 1)
        }

        Log.d(TAG, "接收到的消息已添加到聊天列表")
    }

    /**
     * 设置键盘处理
     * 键盘弹出时优化聊天布局显示，键盘收起时恢复原始布局
     */
    private fun setupKeyboardHandling() {
        val rootView = findViewById<View>(android.R.id.content)
        // Two mechanisms work together. KeyboardUtil adjusts the video container around the chat
        // input, and KeyboardAdjustHelper watches rootChatContainer and reports visibility to
        // updateChatInputLayout.
        KeyboardUtil.setupKeyboardHandling(
            this,
            rootView,
            mBinding.chatInput,
            mBinding.videoContainer
        )

        keyboardHelper = KeyboardAdjustHelper.attach(this, R.id.rootChatContainer) {isVisible->
            Log.d("KeyboardAdjustHelper",isVisible.toString()) // true/false
            updateChatInputLayout(isVisible)
        }
    }

    /**
     * 更新聊天输入框布局
     * 根据键盘是否显示调整输入框的布局和样式
     */
    private fun updateChatInputLayout(keyboardVisible: Boolean) {
        val inputRoot = mBinding.smallInputRoot
        // The existing params object is changed in place and assigned back at the end, which makes
        // the view lay itself out again.
        val layoutParams = inputRoot.layoutParams as FrameLayout.LayoutParams
        if (keyboardVisible) {
            //键盘弹出时调整样式
            inputRoot.apply {
                // With the keyboard up, the input stretches to full width on a white bar with dark
                // text, and the send button replaces the toggle.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.dp_10)
                setBackgroundResource(0)
            }
            mBinding.apply {
                chatToggle.visibility = View.GONE
                sendMsgBtn.visibility = View.VISIBLE
                chatContainer.setBackgroundColor(Color.WHITE)
                val textColor = Color.parseColor("#000000")
                val hintColor = Color.parseColor("#A8A8A8")
                chatInput.setTextColor(textColor)
                chatInput.setHintTextColor(hintColor)
                chatInput.setBackgroundResource(R.drawable.input_msg_bg)
            }
        } else {
            //键盘收起恢复样式
            inputRoot.apply {
                // With the keyboard down, the input returns to a fixed 125dp translucent pill with
                // white text, and the toggle replaces the send button.
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.dp_125)
                layoutParams.marginEnd = 0
                setBackgroundResource(R.drawable.shape_black_trans20_r18)
            }
            mBinding.apply {
                chatToggle.visibility = View.VISIBLE
                sendMsgBtn.visibility = View.GONE
                chatContainer.setBackgroundColor(Color.TRANSPARENT)
                val textColor = Color.parseColor("#ffffff")
                val hintColor = Color.parseColor("#80ffffff")
                chatInput.setTextColor(textColor)
                chatInput.setHintTextColor(hintColor)
                chatInput.setBackgroundResource(0)
            }
        }
        // Reassigning the params is what applies the width and margin changes.
        inputRoot.layoutParams = layoutParams
    }

    /**
     * 初始化聊天列表
     * 设置RecyclerView和适配器
     */
    private fun initChatList() {
        // 初始化聊天列表适配器
        chatListAdapter = ChatListAdapter()

        // 设置RecyclerView
        mBinding.chatRecyclerView.apply {
            // A plain vertical list, so new messages appear at the bottom.
            layoutManager = LinearLayoutManager(context)
            adapter = chatListAdapter
        }

        Log.d(TAG, "聊天列表初始化完成")
    }

    /**
     * 更新用户头像显示
     * @param userList 在线用户列表
     * 清空现有头像并重新添加，每个头像使用统一尺寸和间距显示
     */
    private fun updateUserAvatars(userList: List<User>?) {
        try {
            // 右侧用户头像容器
            val frameLayout = mBinding.llRightInfo
            // 清空现有的头像视图（保留用户数量文本）
            for (i in frameLayout.childCount - 1 downTo 0) {
                val child = frameLayout.getChildAt(i)
                if (child is ImageView) {
                    frameLayout.removeView(child)
                }
            }

            // 最多显示指定数量的用户头像
            userList?.take(MAX_USER_AVATARS)?.forEachIndexed { index, user ->
                try {
                    ImageView(this).apply {
                        // 设置布局参数
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, // 宽度
                            LinearLayout.LayoutParams.WRAP_CONTENT // 高度
                        ).apply {
                            val w = this@DeviceControlActivity.resources.getDimensionPixelSize(R.dimen.dp_25)
                            val h = this@DeviceControlActivity.resources.getDimensionPixelSize(R.dimen.dp_25)
                            width = w
                            height = h
                            // 容器已有子视图时添加左边距
                            if (frameLayout.childCount != 0) {
                                marginStart = this@DeviceControlActivity.resources.getDimensionPixelSize(R.dimen.dp_4)
                            }
                        }
                        this.layoutParams = layoutParams

                        scaleType = ImageView.ScaleType.CENTER_CROP

                        // 解析用户名和头像URL
                        val nameParts = user.name.split("|||")

                        // 加载用户头像
                        if (nameParts.size > 1) {
                            loadCircle(nameParts[1])
                        }

                        // 动画初始状态
                        alpha = 0f
                        scaleX = 0.85f
                        scaleY = 0.85f
                        // 添加到头像容器中
                        frameLayout.addView(this, frameLayout.childCount - 1)
                        // 入场动画（轻微缩放 + 透明 -> 恢复）
                        animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(220)
                            .setStartDelay((index * 50L).coerceAtMost(300))
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "添加用户头像失败: ${e.message}")
                }
            }

            // Logs the full list size, not the number of avatars actually shown.
            Log.d(TAG, "更新了 ${userList?.size} 个用户头像")
        } catch (e: Exception) {
            Log.e(TAG, "更新用户头像失败: ${e.message}")
        }
    }

    override fun onRoomStateChanged(code: Int) {

    }

    /**
     * 释放RTC播放器和相关资源
     */
    override fun onDestroy() {
        // Steps run in order inside one try, so an exception stops the remaining steps, while
        // super.onDestroy still runs from finally.
        try {
            // Guards against setup having stopped before the player was assigned.
            if (::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
                Log.d("rtcPlayer", "onDestroy")
            }
            // 清理背景音乐
            backgroundMusicManager.release()
            // 移除键盘相关监听器
            keyboardHelper?.stop()
            // 移除倒计时任务
            stopCountDown()
            // 移除延迟任务
            keyboardRunnable?.let { keyboardHandler.removeCallbacks(it) }
            keyboardHandler.removeCallbacksAndMessages(null)
            // 关闭确认游戏弹窗
            confirmGameDialog?.dismiss()
            confirmGameDialog = null

            // 释放WebSocket资源
            if (::webSocketManager.isInitialized) {
                // The confirm-board message is sent before disconnect, while the socket is still
                // open. Failures here are logged and do not block the rest.
                try {
                    // 先发送确认消息
                    webSocketManager.sendMessage(
                        WebSocketMessageHelper.buildConfirmBoardMessage(0, roomId ?: "")
                    )
                    // 然后断开连接
                    webSocketManager.disconnect()
                } catch (e: Exception) {
                    Log.e(TAG, "WebSocket断开连接失败: ${e.message}")
                }
            }

            Log.d(TAG, "DeviceControlActivity资源释放完成")

        } catch (e: Exception) {
            Log.e(TAG, "资源释放过程中出现异常: ${e.message}")
        } finally {
            // 确保调用super.onDestroy()
            super.onDestroy()
        }
    }

    /**
     * 应用程序进入后台时调用
     */
    override fun onPause() {
        super.onPause()

        // Lets the music manager pause playback while the room is in the background.
        backgroundMusicManager.onAppPause()

        Log.d(TAG, "DeviceControlActivity进入后台")
    }

    /**
     * 应用程序回到前台时调用
     */
    override fun onResume() {
        super.onResume()

        // Checks the socket before the music resumes and the balance is refreshed.
        webSocketCheck()

        backgroundMusicManager.onAppResume()

        Log.d(TAG, "DeviceControlActivity回到前台")

        requestUserInfo()
    }

    /**
     * 检查和恢复WebSocket连接
     */
    private fun webSocketCheck() {
        // Returns early if initWebSocket has not run yet.
        if (!::webSocketManager.isInitialized) return

        // DISCONNECTED and ERROR reconnect at once. CONNECTED reconnects only if isConnectionAlive
        // says the link is dead. CONNECTING and RECONNECTING just log, so no second reconnect is
        // started.
        when (webSocketManager.getState()) {
            WebSocketState.DISCONNECTED -> {
                Log.d(TAG, "检测到WebSocket断开，尝试重连")
                webSocketManager.manualReconnect()
            }
            WebSocketState.ERROR -> {
                Log.d(TAG, "检测到WebSocket错误状态，尝试重连")
                webSocketManager.manualReconnect()
            }
            WebSocketState.CONNECTED -> {
                // 验证连接是否真的活跃
                if (!webSocketManager.isConnectionAlive()) {
                    Log.d(TAG, "检测到WebSocket连接不活跃，尝试重连")
                    webSocketManager.manualReconnect()
                } else {
                    Log.d(TAG, "WebSocket连接正常")
                }
            }
            else -> {
                // 其他状态只记录日志
                Log.d(TAG, "WebSocket状态: ${webSocketManager.getState()}")
            }
        }
    }

    /**
     * 处理触摸事件分发
     * 点击输入框外时隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Acts only on ACTION_DOWN while an EditText has focus. A touch outside its visible rect
        // hides the keyboard for chatInput, and the event still goes to super, so the tap reaches
        // its target.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 检查当前焦点是否在输入框上
            val currentFocus = currentFocus
            if (currentFocus is EditText) {
                val outRect = Rect()
                currentFocus.getGlobalVisibleRect(outRect)

                // 检查点击位置是否在输入框外
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // 点击在输入框外，隐藏键盘并清除焦点
                    KeyboardUtil.hideKeyboardAndClearFocus(this, mBinding.chatInput)
                    Log.d(TAG, "dispatchTouchEvent: 点击键盘外，已隐藏键盘")
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 应用房间设置
     * 根据保存的设置配置房间外观和行为
     */
    private fun applyRoomSettings() {
        // Reads the saved settings and applies them at startup. The anchor voice setting is only
        // logged here.
        val settings: RoomSettings = RoomSettingBottomSheet.getCurrentSettings()

        // 应用背景音乐设置
        if (settings.backgroundMusicEnabled) {
            startBackgroundMusic()
        } else {
            stopBackgroundMusic()
        }

        // 主播声音设置
        if (settings.anchorVoiceEnabled) {
            Log.d(TAG, "应用设置：开启主播声音")
        } else {
            Log.d(TAG, "应用设置：关闭主播声音")
        }

        // 应用摇杆模式设置
        if (settings.isJoystickMode()) {
            Log.d(TAG, "应用设置：切换到摇杆模式")
            mBinding.joystickView.switchMode(JoystickMode.ANALOG)
        } else {
            Log.d(TAG, "应用设置：切换到四键模式")
            mBinding.joystickView.switchMode(JoystickMode.FOUR_BUTTON)
        }

        // 应用摇杆位置设置
        if (settings.isLeftJoystick) {
            Log.d(TAG, "应用设置：设置摇杆在左侧")
            switchJoystickPosition(true)
        } else {
            Log.d(TAG, "应用设置：设置摇杆在右侧")
            switchJoystickPosition(false)
        }
    }


    /**
     * 启动背景音乐
     */
    fun startBackgroundMusic() {
        try {
            // The listener is replaced on each call and only logs. Playback loops room_music_2 at
            // volume 0.6, and a false return from play is logged.
            Log.d(TAG, "当前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")

            // 设置播放监听器
            backgroundMusicManager.setOnPlaybackListener(object : BackgroundMusicManager.OnPlaybackListener {
                override fun onPlaybackStarted() {
                    Log.d(TAG, "背景音乐开始播放")
                }

                override fun onPlaybackCompleted() {
                    Log.d(TAG, "背景音乐播放完成")
                }

                override fun onPlaybackError(error: String) {
                    Log.e(TAG, "背景音乐播放错误: $error")
                }
            })

            // 设置播放模式为循环
            backgroundMusicManager.setPlayMode(BackgroundMusicManager.PlayMode.LOOP)

            // 设置音量
            backgroundMusicManager.setVolume(0.6f)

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
            // Stops playback. release in onDestroy is a separate step.
            backgroundMusicManager.stop()
            Log.d(TAG, "背景音乐已停止")
        } catch (e: Exception) {
            Log.e(TAG, "停止背景音乐失败", e)
        }
    }

    /**
     * 切换摇杆位置
     * 支持左侧和右侧摇杆切换
     */
    fun switchJoystickPosition(isLeft: Boolean) {
        // Moves the joystick to the chosen side through the layout manager created in initUI.
        joystickLayoutManager.switchPosition(isLeft)
    }

    private fun checkBeans() : Boolean {
        // The balance comes from the text on tvMoney, which updateMoneyDisplay writes from
        // userInfo or from gameStartSuccess, so the check uses the value last shown.
        val tvMoney = mBinding.tvMoney.text.toString().toInt()
        val secondGrab = roomDetail?.roomDTO?.secondGrab
        // secondGrab is the per-game price string also used for tvPrice. The check is greater
        // than or equal: a balance of 10 against a price of "10" returns true, while a lower
        // balance returns false and the caller opens the payment dialog. With no room detail
        // loaded yet, this also returns false.
        return if(secondGrab != null) tvMoney >= secondGrab.toInt()
        else false
    }

    /**
     * initRtcPlayer picks ZegoRtcPlayer while this returns true.
     */
    private fun useZego() = true
}
